/*
 * An immutable pair set once in the constructor: getName gives the text to show and getSimpleName
 * gives the language code.
 */
package com.tordabex.home.bean;

/**
 * A language of the translate screen: its display name and the code the server takes.
 */
public class TranslateSpinnerBean {
    private final String name;
    private final String simpleName;

    public TranslateSpinnerBean(String name, String simpleName) {
        this.name = name;
        this.simpleName = simpleName;
    }

    public String getName() {
        return name;
    }

    public String getSimpleName() {
        return simpleName;
    }
}
