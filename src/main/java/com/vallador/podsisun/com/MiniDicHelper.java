/*
 * Three int codes, 0 to 2, naming the word, translator and not-found panel modes.
 */
package com.vallador.podsisun.com;

public class MiniDicHelper {

    public static final int PANEL_MOD_WORD = 0;
    public static final int PANEL_MOD_TRANSLATOR = 1;
    public static final int PANEL_MOD_NOT_FOUND = 2;
}
