/*
 * Brazilian Portuguese text table, chosen by ResourceBundle lookup for the pt_BR locale. Any key
 * it does not list is answered by the base SettingsResourceBundle through the parent chain.
 */
package de.torrino.util.settings.swing;

import java.util.ListResourceBundle;

public class SettingsResourceBundle_pt_BR extends ListResourceBundle
{
	/**
	 * Rows pair a key with its Portuguese text; the tb keys label the list editor's toolbar
	 * actions.
	 */
	private final static Object[][] contents =
	{
			{ "Ok-NAME[ACTION]", "Ok" },
			{ "Cancel-NAME[ACTION]", "Cancelar"},
			{ "Add-NAME[ACTION]", "Adicionar" },
			{ "Delete-NAME[ACTION]", "Excluir" },
			{ "Change-NAME[ACTION]", "Mudar" },
			{ "Up-NAME[ACTION]", "Mover para cima" },
			{ "Down-NAME[ACTION]", "Mover para baixo" },
			{ "tbAdd-NAME[ACTION]", "Adicionar" },
			{ "ttAdd-TTT[ACTION]", "Adicionar URL" },
			{ "tbDelete-NAME[ACTION]", "Excluir" },
			{ "ttDelete-TTT[ACTION]",
					"Excluir URL selecionada da lista" },
			{ "tbChange-NAME[ACTION]", "Editar" },
			{ "ttChange-TTT[ACTION]",
					"Editar URL selecionada" },
			{ "tbUp-NAME[ACTION]", "Mover para cima" },
			{ "ttUp-TTT[ACTION]",
					"Mover URL selecionada um passo a cima" },
			{ "tbDown-NAME[ACTION]", "Move Down" },
			{ "ttDownUrl-TTT[ACTION]",
					"Mover URL selecionada um passo a baixo" },
			{"tiFontUrl", "Escolha URL fonte"},
			{"lbFontUrl-NAME[ACTION]", "URL Fonte:"},
			{"btChangeColor-NAME[ACTION]", "Mudar a cor..."},
			{"btFontUrl-NAME[ACTION]", "..."},
			{"btFontUrl-TTT[ACTION]", "Selecionar diretório local"},
			{"valueNameFormat", "%0:"},
			{"valueNameFormatPunctuation", "%0"},
			{"valueNamePunctuation", ":?"},
	};

	/**
	 * Returns the shared array itself, not a copy.
	 */
	@Override
	public Object[][] getContents()
	{
		return contents;
	}

}
