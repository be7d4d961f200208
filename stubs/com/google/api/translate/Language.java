/*
 * Stand-in for the Google Translate client, whose service can't be reached here: see Translator.
 */
package com.google.api.translate;

public enum Language {
    FRENCH, ENGLISH
}
