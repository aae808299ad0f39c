package com.tordabex.home.View;

/**
 * What every view a presenter drives is.
 */
public interface BaseView {
}
