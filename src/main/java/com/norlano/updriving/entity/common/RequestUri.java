package com.norlano.updriving.entity.common;

/**
 * The type Request uri.
 */
public class RequestUri {
    /**
     * Key and value are stored as given, null included; nothing here checks for empty or duplicate
     * keys.
     */
    private String keyvar;
    /**
     * valuevar is any Object, so turning it into text is left to the code that reads the pair.
     */
    private Object valuevar;

    /**
     * Gets keyvar.
     *
     * @return the keyvar
     */
    public String getKeyvar() {
        return keyvar;
    }

    /**
     * Sets keyvar.
     *
     * @param keyvar the keyvar
     */
    public void setKeyvar(String keyvar) {
        this.keyvar = keyvar;
    }

    /**
     * Gets valuevar.
     *
     * @return the valuevar
     */
    public Object getValuevar() {
        return valuevar;
    }

    /**
     * Sets valuevar.
     *
     * @param valuevar the valuevar
     */
    public void setValuevar(Object valuevar) {
        this.valuevar = valuevar;
    }

    /**
     * Instantiates a new Request uri.
     *
     * @param keyvar   the keyvar
     * @param valuevar the valuevar
     */
    public RequestUri(String keyvar, Object valuevar) {
        this.keyvar = keyvar;
        this.valuevar = valuevar;
    }
}
