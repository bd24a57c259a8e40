package com.dalladex.wildanimalphotoeditor;

/**
 * Holds the sticker and text screen while it is open, so the text dialog can reach it.
 */
public class My_Application {
    public static StickerAndTextViewActivity img_effect;
}
