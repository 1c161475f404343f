package com.ads.mediation;

/**
 * Base of the controllers that decide what a screen shows.
 */
public abstract class BaseController {
}
