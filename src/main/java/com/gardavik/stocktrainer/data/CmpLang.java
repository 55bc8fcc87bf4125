/*
 * Gson-mapped record of four JSON keys: @SerializedName binds each field to its key, and @Expose
 * keeps the field when Gson serialises only exposed fields. The boxed Boolean fields stay null
 * when a key is absent. The with methods return this, so values can be chained.
 */
package com.gardavik.stocktrainer.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CmpLang implements Serializable
{

	@SerializedName("d")
	@Expose
	public Boolean		d;
	@SerializedName("IsValid")
	@Expose
	public Boolean		IsValid;
	@SerializedName("l")
	@Expose
	public String		l;
	@SerializedName("v")
	@Expose
	public String		v;

	public CmpLang()
	{
	}

	public Boolean getD()
	{
		return d;
	}

	public Boolean getIsValid()
	{
		return IsValid;
	}

	public String getL()
	{
		return l;
	}

	public String getV()
	{
		return v;
	}

	public void setD(Boolean d)
	{
		this.d = d;
	}

	public void setIsValid(Boolean IsValid)
	{
		this.IsValid = IsValid;
	}

	public void setL(String l)
	{
		this.l = l;
	}

	public void setV(String v)
	{
		this.v = v;
	}

	public CmpLang withD(Boolean d)
	{
		this.d = d;
		return this;
	}

	public CmpLang withIsValid(Boolean IsValid)
	{
		this.IsValid = IsValid;
		return this;
	}

	public CmpLang withL(String l)
	{
		this.l = l;
		return this;
	}

	public CmpLang withV(String v)
	{
		this.v = v;
		return this;
	}

	/**
	 * Takes IsValid before d, which is not the field declaration order, so positional calls must
	 * follow this signature.
	 */
	public CmpLang(Boolean IsValid, Boolean d, String l, String v)
	{
		this.IsValid = IsValid;
		this.d = d;
		this.l = l;
		this.v = v;
	}

}
