/*
 * Each instance records its runtime class's simple name, so subclasses get their own name.
 */
package com.ads.mediation;

public class NamedObject {
    public String className;

    {this.className = this.getClass().getSimpleName();}
}
