/*
 * Serializable base type with a fixed serialVersionUID and no members.
 */
package com.evvodex.edutohome.entity;

import java.io.Serializable;

public abstract class AbstractBaseTable implements Serializable {
	private static final long serialVersionUID = 1L;
}
