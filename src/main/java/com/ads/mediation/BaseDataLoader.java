/*
 * Abstract generic base that gives subclasses one protected value of type T; its constructor does
 * nothing.
 */
package com.ads.mediation;

public abstract class BaseDataLoader<T> {

    final String tag = "BaseStringDataLoader";

    protected T data;

    public BaseDataLoader(){
    }

}
