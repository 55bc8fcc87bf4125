/*
 * Holds five string fields bound to JSON keys through Gson annotations, for Gson serialization and
 * deserialization. Each field has a getter, a setter and a with method that sets the field and
 * returns the same instance, so several values can be set in one chained expression.
 */
package com.gardavik.stocktrainer.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RelStk
    implements Serializable
{

    /**
     * SerializedName fixes the JSON key independently of the field name; Expose only has an effect
     * when Gson is built to exclude fields that lack it.
     */
    @SerializedName("exchg")
    @Expose
    public String exchg;
    @SerializedName("exchgId")
    @Expose
    public String exchgId;
    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("secTyp")
    @Expose
    public String secTyp;
    @SerializedName("sym")
    @Expose
    public String sym;

    /**
     * 
     * @return
     *     The exchg
     */
    public String getExchg() {
        return exchg;
    }

    /**
     * 
     * @param exchg
     *     The exchg
     */
    public void setExchg(String exchg) {
        this.exchg = exchg;
    }

    /**
     * Returns this instance rather than a copy, so a chain such as new
     * RelStk().withExchg(a).withSym(b) mutates and returns one object.
     */
    public RelStk withExchg(String exchg) {
        this.exchg = exchg;
        return this;
    }

    /**
     * 
     * @return
     *     The exchgId
     */
    public String getExchgId() {
        return exchgId;
    }

    /**
     * 
     * @param exchgId
     *     The exchgId
     */
    public void setExchgId(String exchgId) {
        this.exchgId = exchgId;
    }

    public RelStk withExchgId(String exchgId) {
        this.exchgId = exchgId;
        return this;
    }

    /**
     * 
     * @return
     *     The id
     */
    public String getId() {
        return id;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(String id) {
        this.id = id;
    }

    public RelStk withId(String id) {
        this.id = id;
        return this;
    }

    /**
     * 
     * @return
     *     The secTyp
     */
    public String getSecTyp() {
        return secTyp;
    }

    /**
     * 
     * @param secTyp
     *     The secTyp
     */
    public void setSecTyp(String secTyp) {
        this.secTyp = secTyp;
    }

    public RelStk withSecTyp(String secTyp) {
        this.secTyp = secTyp;
        return this;
    }

    /**
     * 
     * @return
     *     The sym
     */
    public String getSym() {
        return sym;
    }

    /**
     * 
     * @param sym
     *     The sym
     */
    public void setSym(String sym) {
        this.sym = sym;
    }

    public RelStk withSym(String sym) {
        this.sym = sym;
        return this;
    }

    public RelStk() {
    }

    /**
     * All five parameters are Strings in the same order as the fields, so passing them out of
     * order compiles and fills the wrong fields without any error.
     */
    public RelStk(String exchg, String exchgId, String id, String secTyp, String sym) {
        this.exchg = exchg;
        this.exchgId = exchgId;
        this.id = id;
        this.secTyp = secTyp;
        this.sym = sym;
    }

}
