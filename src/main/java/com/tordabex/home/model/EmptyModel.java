/*
 * A LogoModel with no state of its own; LogoPresenter's createModel returns it.
 */
package com.tordabex.home.model;

import com.tordabex.home.contract.LogoModel;

public class EmptyModel implements LogoModel {
    public EmptyModel(){}
}
