package de.torrino.util.print;

/**
 * The settings of a PostScript output job (file or command, paper, placement), as
 * {@link de.torrino.dxf.swing.dialogs.PostscriptOutputInfo} holds them.
 */
public interface PostscriptJobInfo {
}
