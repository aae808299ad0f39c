/*
 * Empty marker type that bounds BasePresenter's model type parameter.
 */
package com.tordabex.home.model;

public interface HomeModel {}
