/*
 * Brazilian Portuguese strings for the pt_BR locale, keyed like the default bundle. Only some keys
 * are defined here. tabLayer, tabViews and tabProjection are absent, so ResourceBundle lookup
 * resolves them through the parent chain to the default bundle's English text.
 */
package de.torrino.dxf.applet;

import java.util.ListResourceBundle;

import unnamed.Icons;

/**
 * Brazilian Portuguese localized strings.
 */
@SuppressWarnings({"StringConcatenation"})
public class DxfAppletResourceBundle_pt_BR extends ListResourceBundle implements Icons
{

  // The %0 and %1 placeholders keep the same meaning as in the default bundle: %1 is the
  // configuration file name and %0 the error text.
  private static Object[][] contents = {
    {"btAppDisplayFrame-NAME[ACTION]", "Mostrar janela do Visualizador DXF..."},
    {"errAppParseRead", "Erro de sintaxe durante a leitura do arquivo de configuração %1:\n%0"},
    {"errAppConfigParser", "Erro durante a preparação da leitura do arquivo de configuração %1:\n%0"},
    {"errAppConfigIO", "Erro de E/S durante a leitura do arquivo de configuração %1:\n%0"},
    {"errRestrictNoSave", "Applet não tem permissão para escrever no sistema de arquivos local!"},
    {"errNoSaveFormat", "Salvando em formato %0 não suportado!"},

    {"miCloseWindow-NAME[ACTION]", "Fechar janela"},
    {"miCloseWindow-TTT[ACTION]", "Oculta o modelo de janela"},
    {"miCloseWindow-MNEMO[ACTION]", "C"},
    {"miCloseWindow-ICON[ACTION]", "/de/torrino/gimmicks/resources/Close16.png"},

    {"menuFile-NAME[ACTION]", "Arquivo"},
    {"menuFile-MNEMO[ACTION]", "A"},
    {"menuSave-NAME[ACTION]", "Salvar"},
    {"menuSave-MNEMO[ACTION]", "S"},
    {"titleFrame", "Visualizador DXF %2: %1"},

    {"titleModel", "Modelo"},
    {"titleLayer", "Camada"},
  };

  @Override
  public Object[][] getContents()
  {
    return contents;
  }
}
