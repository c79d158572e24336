/*
 * Brazilian Portuguese translations, picked for the pt_BR locale. The bundle defines fewer keys
 * than the base bundle: tabLayer, tabViews and tabProjection are absent, so lookups for them fall
 * through the parent chain to the English text.
 */
package de.torrino.dxf.applet;

import java.util.ListResourceBundle;

import unnamed.PathData;

public class DxfAppletResourceBundle_pt_BR extends ListResourceBundle
 implements PathData {
 /**
  * Unicode escapes keep the source ASCII, the %0, %1 and %2 placeholders must stay in each
  * message, and each mnemonic must be a letter of its label, e.g. A for Arquivo.
  */
 static private Object[][] messages = {
  {"btAppDisplayFrame-NAME[ACTION]", "Mostrar janela do Visualizador DXF..."},
  {"errAppParseRead", "Erro de sintaxe durante a leitura do arquivo de configura\u00e7\u00e3o %1:\n%0"},
  {"errAppConfigParser", "Erro durante a prepara\u00e7\u00e3o da leitura do arquivo de configura\u00e7\u00e3o %1:\n%0"},
  {"errAppConfigIO", "Erro de E/S durante a leitura do arquivo de configura\u00e7\u00e3o %1:\n%0"},
  {"errRestrictNoSave", "Applet n\u00e3o tem permiss\u00e3o para escrever no sistema de arquivos local!"},
  {"errNoSaveFormat", "Salvando em formato %0 n\u00e3o suportado!"},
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
 public Object[][] getContents() {
  return messages;
 }
}
