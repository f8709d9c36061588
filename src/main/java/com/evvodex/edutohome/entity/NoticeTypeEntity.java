/*
 * Holds a notice type id and name; it is Serializable so it can be passed between screens, and an
 * ISingleChoice so a choice list can show it.
 */
package com.evvodex.edutohome.entity;

import android.content.Context;
import java.io.Serializable;

public class NoticeTypeEntity implements Serializable, ISingleChoice {
	private static final long serialVersionUID = 1L;
	private String typeId;
	private String typeName;

	public String getTypeId() { return typeId; }
	public void setTypeId(String typeId) { this.typeId = typeId; }
	public String getTypeName() { return typeName; }
	public void setTypeName(String typeName) { this.typeName = typeName; }

	/**
	 * Ignores the context and returns the name as stored, null included.
	 */
	@Override
	public String getSingleText(Context context) { return typeName; }
}
