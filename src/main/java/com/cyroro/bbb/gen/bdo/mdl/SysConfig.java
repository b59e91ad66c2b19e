/*
 * Defines the SysConfig item model as twelve FieldModel members, each built with this object as
 * owner and a field name. getFields hands them back in one fixed order.
 */
package com.cyroro.bbb.gen.bdo.mdl;

import com.cyroro.bbb.bdo.FieldModel;
import com.cyroro.bbb.bdo.ItemModel;

public class SysConfig extends ItemModel {
   	/**
   	 * Field initializers run only after the ItemModel constructor returns, so a getFields call
   	 * made from that constructor would see null entries.
   	 */
   	FieldModel	oPrimKey     	= new FieldModel(this, "PrimKey"	);
	FieldModel	oConfigName  	= new FieldModel(this, "ConfigName"	);
	FieldModel	oDesc        	= new FieldModel(this, "Desc"		);
	FieldModel	oValueType   	= new FieldModel(this, "ValueType"	);
	FieldModel	oIntValue    	= new FieldModel(this, "IntValue"	);
	FieldModel	oBoolValue   	= new FieldModel(this, "BoolValue"	);
	FieldModel	oStrValue    	= new FieldModel(this, "StrValue"	);
	FieldModel	oProperties  	= new FieldModel(this, "Properties"	);
	FieldModel	oTextValue   	= new FieldModel(this, "TextValue"	);
	FieldModel	oOwner       	= new FieldModel(this, "Owner"		);
	FieldModel	oUpdateTS    	= new FieldModel(this, "UpdateTS"	);
	FieldModel	oCreateTS    	= new FieldModel(this, "CreateTS"	);

	/**
	 * Builds a new array on each call in declaration order, so callers can rearrange the array
	 * without touching these fields.
	 */
	public FieldModel[] getFields()
	{
		return new FieldModel[]{
		oPrimKey,      oConfigName,      oDesc,      oValueType,      oIntValue,
		oBoolValue,      oStrValue,      oProperties,      oTextValue,      oOwner,
		oUpdateTS,      oCreateTS 	};
	}
}
