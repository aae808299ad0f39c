/*
 * A HomeModel marker that adds no members of its own.
 */
package com.tordabex.home.contract;

import com.tordabex.home.model.HomeModel;

public interface LogoModel extends HomeModel {
}
