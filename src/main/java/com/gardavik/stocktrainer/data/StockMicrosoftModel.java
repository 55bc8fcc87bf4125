package com.gardavik.stocktrainer.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One quote as decoded by Gson. All fields are public and boxed, so a key absent from the payload
 * leaves a numeric or flag field null rather than zero or false. Callers must null-check before
 * unboxing, except through the post, postCh and postChp getters. Because the class is
 * Serializable, the CmpLang and RelStk elements in its lists must be serializable too, or writing
 * an instance throws NotSerializableException.
 */
public class StockMicrosoftModel implements Serializable {

	/**
	 * Each SerializedName value must match the payload key exactly, including case. Renaming a
	 * Java field does not affect decoding, but editing the annotation value does. Expose only
	 * takes effect when the Gson instance excludes unannotated fields; with that setting, a new
	 * field lacking it is skipped in both directions.
	 */
	@Expose
	@SerializedName("IsValid")
	public Boolean IsValid;
	@Expose
	@SerializedName("Ch")
	public Double Ch;
	@Expose
	@SerializedName("Chp")
	public Double Chp;
	@Expose
	@SerializedName("Cmp")
	public String Cmp;
	@Expose
	@SerializedName("Cur")
	public String Cur;
	@Expose
	@SerializedName("Dh")
	public Double Dh;
	@Expose
	@SerializedName("Dl")
	public Double Dl;
	@Expose
	@SerializedName("DvRt")
	public Double DvRt;
	@Expose
	@SerializedName("Dy")
	public Double Dy;
	@Expose
	@SerializedName("E1")
	public String E1;
	@Expose
	@SerializedName("E2")
	public String E2;
	@Expose
	@SerializedName("Eqsm")
	public String Eqsm;
	@Expose
	@SerializedName("FlIns")
	public String FlIns;
	@Expose
	@SerializedName("FrNm")
	public String FrNm;
	@Expose
	@SerializedName("It")
	public String It;
	@Expose
	@SerializedName("Ld")
	public String Ld;
	@Expose
	@SerializedName("LoczExName")
	public String LoczExName;
	@Expose
	@SerializedName("Lp")
	public Double Lp;
	@Expose
	@SerializedName("Lt")
	public String Lt;
	@Expose
	@SerializedName("Mc")
	public Double Mc;
	@Expose
	@SerializedName("Opn")
	public Double Opn;
	@Expose
	@SerializedName("Pe")
	public Double Pe;
	@Expose
	@SerializedName("Pid")
	public String Pid;
	@Expose
	@SerializedName("PrCh1Mo")
	public Double PrCh1Mo;
	@Expose
	@SerializedName("PrCh3Mo")
	public Double PrCh3Mo;
	@Expose
	@SerializedName("PrCh6Mo")
	public Double PrCh6Mo;
	@Expose
	@SerializedName("ShtName")
	public String ShtName;
	@Expose
	@SerializedName("St")
	public String St;
	@Expose
	@SerializedName("Sym")
	public String Sym;
	@Expose
	@SerializedName("Typ")
	public String Typ;
	@Expose
	@SerializedName("V")
	public Double V;
	@Expose
	@SerializedName("Yh")
	public Double Yh;
	@Expose
	@SerializedName("Yl")
	public Double Yl;
	@Expose
	@SerializedName("avgV")
	public Double avgV;
	/**
	 * When Gson builds the object through the no-argument constructor, this initializer runs. A
	 * payload without the key therefore still yields an empty, iterable list. An explicit JSON
	 * null for the key, or null passed to the constructor or setter, replaces it with null.
	 */
	@Expose
	@SerializedName("cmpLang")
	public List<CmpLang> cmpLang = new ArrayList<>();
	@Expose
	@SerializedName("preIPO")
	public Boolean preIPO;
	@Expose
	@SerializedName("tz")
	public String tz;
	@Expose
	@SerializedName("Ask")
	public Double Ask;
	@Expose
	@SerializedName("AskSize")
	public Double AskSize;
	@Expose
	@SerializedName("Bid")
	public Double Bid;
	@Expose
	@SerializedName("BidSize")
	public Double BidSize;
	@Expose
	@SerializedName("EExNm")
	public String EExNm;
	@Expose
	@SerializedName("Ex")
	public String Ex;
	@Expose
	@SerializedName("Op")
	public Double Op;
	@Expose
	@SerializedName("Pp")
	public Double Pp;
	/**
	 * RelStks defaults the same way as cmpLang: empty when the key is absent, null only when null
	 * is supplied explicitly.
	 */
	@Expose
	@SerializedName("RelStks")
	public List<RelStk> RelStks = new ArrayList<>();
	@Expose
	@SerializedName("SiMnRt")
	public Double SiMnRt;
	@Expose
	@SerializedName("Vp")
	public Double Vp;
	@Expose
	@SerializedName("YTD")
	public Double YTD;
	@Expose
	@SerializedName("cacheScenario")
	public Double cacheScenario;
	@Expose
	@SerializedName("exCode")
	public String exCode;
	@Expose
	@SerializedName("instrument")
	public String instrument;
	@Expose
	@SerializedName("ltExchId")
	public String ltExchId;
	@Expose
	@SerializedName("ltExchName")
	public String ltExchName;
	@Expose
	@SerializedName("market")
	public String market;
	/**
	 * post, postCh and postChp are also public fields. Reading them directly bypasses the getters'
	 * -1.0 substitution and can yield null.
	 */
	@Expose
	@SerializedName("post")
	public Double post;
	@Expose
	@SerializedName("postCh")
	public Double postCh;
	@Expose
	@SerializedName("postChp")
	public Double postChp;
	@Expose
	@SerializedName("trSts")
	public Double trSts;
	@Expose
	@SerializedName("utcOff")
	public String utcOff;
	@Expose
	@SerializedName("yrr")
	public Double yrr;

	/**
	 * No args constructor for use in serialization
	 * 
	 */
	public StockMicrosoftModel() {
	}

	/**
	 * Every argument is assigned as given, with no checks or defaults. A null list arrives as
	 * null, and the caller's list objects are shared with this instance rather than copied, so
	 * later changes to them show up here. Many neighbouring parameters share a type, so swapping
	 * two of them still compiles and silently stores values in the wrong fields.
	 */
	public StockMicrosoftModel(Boolean isValid, Double ch, Double chp,
			String cmp, String cur, Double dh, Double dl, Double dvRt,
			Double dy, String e1, String e2, String eqsm, String flIns,
			String frNm, String it, String ld, String loczExName, Double lp,
			String lt, Double mc, Double opn, Double pe, String pid,
			Double prCh1Mo, Double prCh3Mo, Double prCh6Mo, String shtName,
			String st, String sym, String typ, Double v, Double yh, Double yl,
			Double avgV, List<CmpLang> cmpLang, Boolean preIPO, String tz,
			Double ask, Double askSize, Double bid, Double bidSize,
			String eExNm, String ex, Double op, Double pp,
			List<RelStk> RelStks, Double siMnRt, Double vp, Double yTD,
			Double cacheScenario, String exCode, String instrument,
			String ltExchId, String ltExchName, String market, Double post,
			Double postCh, Double postChp, Double trSts, String utcOff,
			Double yrr) {
		super();
		IsValid = isValid;
		Ch = ch;
		Chp = chp;
		Cmp = cmp;
		Cur = cur;
		Dh = dh;
		Dl = dl;
		DvRt = dvRt;
		Dy = dy;
		E1 = e1;
		E2 = e2;
		Eqsm = eqsm;
		FlIns = flIns;
		FrNm = frNm;
		It = it;
		Ld = ld;
		LoczExName = loczExName;
		Lp = lp;
		Lt = lt;
		Mc = mc;
		Opn = opn;
		Pe = pe;
		Pid = pid;
		PrCh1Mo = prCh1Mo;
		PrCh3Mo = prCh3Mo;
		PrCh6Mo = prCh6Mo;
		ShtName = shtName;
		St = st;
		Sym = sym;
		Typ = typ;
		V = v;
		Yh = yh;
		Yl = yl;
		this.avgV = avgV;
		this.cmpLang = cmpLang;
		this.preIPO = preIPO;
		this.tz = tz;
		Ask = ask;
		AskSize = askSize;
		Bid = bid;
		BidSize = bidSize;
		EExNm = eExNm;
		Ex = ex;
		Op = op;
		Pp = pp;
		this.RelStks = RelStks;
		SiMnRt = siMnRt;
		Vp = vp;
		YTD = yTD;
		this.cacheScenario = cacheScenario;
		this.exCode = exCode;
		this.instrument = instrument;
		this.ltExchId = ltExchId;
		this.ltExchName = ltExchName;
		this.market = market;
		this.post = post;
		this.postCh = postCh;
		this.postChp = postChp;
		this.trSts = trSts;
		this.utcOff = utcOff;
		this.yrr = yrr;

	}

	/**
	 * 
	 * @return The IsValid
	 */
	public Boolean getIsValid() {
		return IsValid;
	}

	/**
	 * 
	 * @param IsValid
	 *            The IsValid
	 */
	public void setIsValid(Boolean IsValid) {
		this.IsValid = IsValid;
	}

	/**
	 * The with-methods change this same object and return it for chaining. No copy is made, so
	 * every other holder of the reference sees the change.
	 */
	public StockMicrosoftModel withIsValid(Boolean IsValid) {
		this.IsValid = IsValid;
		return this;
	}

	/**
	 * 
	 * @return The Ch
	 */
	public Double getCh() {
		return Ch;
	}

	/**
	 * 
	 * @param Ch
	 *            The Ch
	 */
	public void setCh(Double Ch) {
		this.Ch = Ch;
	}

	public StockMicrosoftModel withCh(Double Ch) {
		this.Ch = Ch;
		return this;
	}

	/**
	 * 
	 * @return The Chp
	 */
	public Double getChp() {
		return Chp;
	}

	/**
	 * 
	 * @param Chp
	 *            The Chp
	 */
	public void setChp(Double Chp) {
		this.Chp = Chp;
	}

	public StockMicrosoftModel withChp(Double Chp) {
		this.Chp = Chp;
		return this;
	}

	/**
	 * 
	 * @return The Cmp
	 */
	public String getCmp() {
		return Cmp;
	}

	/**
	 * 
	 * @param Cmp
	 *            The Cmp
	 */
	public void setCmp(String Cmp) {
		this.Cmp = Cmp;
	}

	public StockMicrosoftModel withCmp(String Cmp) {
		this.Cmp = Cmp;
		return this;
	}

	/**
	 * 
	 * @return The Cur
	 */
	public String getCur() {
		return Cur;
	}

	/**
	 * 
	 * @param Cur
	 *            The Cur
	 */
	public void setCur(String Cur) {
		this.Cur = Cur;
	}

	public StockMicrosoftModel withCur(String Cur) {
		this.Cur = Cur;
		return this;
	}

	/**
	 * 
	 * @return The Dh
	 */
	public Double getDh() {
		return Dh;
	}

	/**
	 * 
	 * @param Dh
	 *            The Dh
	 */
	public void setDh(Double Dh) {
		this.Dh = Dh;
	}

	public StockMicrosoftModel withDh(Double Dh) {
		this.Dh = Dh;
		return this;
	}

	/**
	 * 
	 * @return The Dl
	 */
	public Double getDl() {
		return Dl;
	}

	/**
	 * 
	 * @param Dl
	 *            The Dl
	 */
	public void setDl(Double Dl) {
		this.Dl = Dl;
	}

	public StockMicrosoftModel withDl(Double Dl) {
		this.Dl = Dl;
		return this;
	}

	/**
	 * 
	 * @return The DvRt
	 */
	public Double getDvRt() {
		return DvRt;
	}

	/**
	 * 
	 * @param DvRt
	 *            The DvRt
	 */
	public void setDvRt(Double DvRt) {
		this.DvRt = DvRt;
	}

	public StockMicrosoftModel withDvRt(Double DvRt) {
		this.DvRt = DvRt;
		return this;
	}

	/**
	 * 
	 * @return The Dy
	 */
	public Double getDy() {
		return Dy;
	}

	/**
	 * 
	 * @param Dy
	 *            The Dy
	 */
	public void setDy(Double Dy) {
		this.Dy = Dy;
	}

	public StockMicrosoftModel withDy(Double Dy) {
		this.Dy = Dy;
		return this;
	}

	/**
	 * 
	 * @return The E1
	 */
	public String getE1() {
		return E1;
	}

	/**
	 * 
	 * @param E1
	 *            The E1
	 */
	public void setE1(String E1) {
		this.E1 = E1;
	}

	public StockMicrosoftModel withE1(String E1) {
		this.E1 = E1;
		return this;
	}

	/**
	 * 
	 * @return The E2
	 */
	public String getE2() {
		return E2;
	}

	/**
	 * 
	 * @param E2
	 *            The E2
	 */
	public void setE2(String E2) {
		this.E2 = E2;
	}

	public StockMicrosoftModel withE2(String E2) {
		this.E2 = E2;
		return this;
	}

	/**
	 * 
	 * @return The Eqsm
	 */
	public String getEqsm() {
		return Eqsm;
	}

	/**
	 * 
	 * @param Eqsm
	 *            The Eqsm
	 */
	public void setEqsm(String Eqsm) {
		this.Eqsm = Eqsm;
	}

	public StockMicrosoftModel withEqsm(String Eqsm) {
		this.Eqsm = Eqsm;
		return this;
	}

	/**
	 * 
	 * @return The FlIns
	 */
	public String getFlIns() {
		return FlIns;
	}

	/**
	 * 
	 * @param FlIns
	 *            The FlIns
	 */
	public void setFlIns(String FlIns) {
		this.FlIns = FlIns;
	}

	public StockMicrosoftModel withFlIns(String FlIns) {
		this.FlIns = FlIns;
		return this;
	}

	/**
	 * 
	 * @return The FrNm
	 */
	public String getFrNm() {
		return FrNm;
	}

	/**
	 * 
	 * @param FrNm
	 *            The FrNm
	 */
	public void setFrNm(String FrNm) {
		this.FrNm = FrNm;
	}

	public StockMicrosoftModel withFrNm(String FrNm) {
		this.FrNm = FrNm;
		return this;
	}

	/**
	 * 
	 * @return The It
	 */
	public String getIt() {
		return It;
	}

	/**
	 * 
	 * @param It
	 *            The It
	 */
	public void setIt(String It) {
		this.It = It;
	}

	public StockMicrosoftModel withIt(String It) {
		this.It = It;
		return this;
	}

	/**
	 * 
	 * @return The Ld
	 */
	public String getLd() {
		return Ld;
	}

	/**
	 * 
	 * @param Ld
	 *            The Ld
	 */
	public void setLd(String Ld) {
		this.Ld = Ld;
	}

	public StockMicrosoftModel withLd(String Ld) {
		this.Ld = Ld;
		return this;
	}

	/**
	 * 
	 * @return The LoczExName
	 */
	public String getLoczExName() {
		return LoczExName;
	}

	/**
	 * 
	 * @param LoczExName
	 *            The LoczExName
	 */
	public void setLoczExName(String LoczExName) {
		this.LoczExName = LoczExName;
	}

	public StockMicrosoftModel withLoczExName(String LoczExName) {
		this.LoczExName = LoczExName;
		return this;
	}

	/**
	 * 
	 * @return The Lp
	 */
	public Double getLp() {
		return Lp;
	}

	/**
	 * 
	 * @param Lp
	 *            The Lp
	 */
	public void setLp(Double Lp) {
		this.Lp = Lp;
	}

	public StockMicrosoftModel withLp(Double Lp) {
		this.Lp = Lp;
		return this;
	}

	/**
	 * 
	 * @return The Lt
	 */
	public String getLt() {
		return Lt;
	}

	/**
	 * 
	 * @param Lt
	 *            The Lt
	 */
	public void setLt(String Lt) {
		this.Lt = Lt;
	}

	public StockMicrosoftModel withLt(String Lt) {
		this.Lt = Lt;
		return this;
	}

	/**
	 * 
	 * @return The Mc
	 */
	public Double getMc() {
		return Mc;
	}

	/**
	 * 
	 * @param Mc
	 *            The Mc
	 */
	public void setMc(Double Mc) {
		this.Mc = Mc;
	}

	public StockMicrosoftModel withMc(Double Mc) {
		this.Mc = Mc;
		return this;
	}

	/**
	 * 
	 * @return The Opn
	 */
	public Double getOpn() {
		return Opn;
	}

	/**
	 * 
	 * @param Opn
	 *            The Opn
	 */
	public void setOpn(Double Opn) {
		this.Opn = Opn;
	}

	public StockMicrosoftModel withOpn(Double Opn) {
		this.Opn = Opn;
		return this;
	}

	/**
	 * 
	 * @return The Pe
	 */
	public Double getPe() {
		return Pe;
	}

	/**
	 * 
	 * @param Pe
	 *            The Pe
	 */
	public void setPe(Double Pe) {
		this.Pe = Pe;
	}

	public StockMicrosoftModel withPe(Double Pe) {
		this.Pe = Pe;
		return this;
	}

	/**
	 * 
	 * @return The Pid
	 */
	public String getPid() {
		return Pid;
	}

	/**
	 * 
	 * @param Pid
	 *            The Pid
	 */
	public void setPid(String Pid) {
		this.Pid = Pid;
	}

	public StockMicrosoftModel withPid(String Pid) {
		this.Pid = Pid;
		return this;
	}

	/**
	 * 
	 * @return The PrCh1Mo
	 */
	public Double getPrCh1Mo() {
		return PrCh1Mo;
	}

	/**
	 * 
	 * @param PrCh1Mo
	 *            The PrCh1Mo
	 */
	public void setPrCh1Mo(Double PrCh1Mo) {
		this.PrCh1Mo = PrCh1Mo;
	}

	public StockMicrosoftModel withPrCh1Mo(Double PrCh1Mo) {
		this.PrCh1Mo = PrCh1Mo;
		return this;
	}

	/**
	 * 
	 * @return The PrCh3Mo
	 */
	public Double getPrCh3Mo() {
		return PrCh3Mo;
	}

	/**
	 * 
	 * @param PrCh3Mo
	 *            The PrCh3Mo
	 */
	public void setPrCh3Mo(Double PrCh3Mo) {
		this.PrCh3Mo = PrCh3Mo;
	}

	public StockMicrosoftModel withPrCh3Mo(Double PrCh3Mo) {
		this.PrCh3Mo = PrCh3Mo;
		return this;
	}

	/**
	 * 
	 * @return The PrCh6Mo
	 */
	public Double getPrCh6Mo() {
		return PrCh6Mo;
	}

	/**
	 * 
	 * @param PrCh6Mo
	 *            The PrCh6Mo
	 */
	public void setPrCh6Mo(Double PrCh6Mo) {
		this.PrCh6Mo = PrCh6Mo;
	}

	public StockMicrosoftModel withPrCh6Mo(Double PrCh6Mo) {
		this.PrCh6Mo = PrCh6Mo;
		return this;
	}

	/**
	 * 
	 * @return The ShtName
	 */
	public String getShtName() {
		return ShtName;
	}

	/**
	 * 
	 * @param ShtName
	 *            The ShtName
	 */
	public void setShtName(String ShtName) {
		this.ShtName = ShtName;
	}

	public StockMicrosoftModel withShtName(String ShtName) {
		this.ShtName = ShtName;
		return this;
	}

	/**
	 * 
	 * @return The St
	 */
	public String getSt() {
		return St;
	}

	/**
	 * 
	 * @param St
	 *            The St
	 */
	public void setSt(String St) {
		this.St = St;
	}

	public StockMicrosoftModel withSt(String St) {
		this.St = St;
		return this;
	}

	/**
	 * 
	 * @return The Sym
	 */
	public String getSym() {
		return Sym;
	}

	/**
	 * 
	 * @param Sym
	 *            The Sym
	 */
	public void setSym(String Sym) {
		this.Sym = Sym;
	}

	public StockMicrosoftModel withSym(String Sym) {
		this.Sym = Sym;
		return this;
	}

	/**
	 * 
	 * @return The Typ
	 */
	public String getTyp() {
		return Typ;
	}

	/**
	 * 
	 * @param Typ
	 *            The Typ
	 */
	public void setTyp(String Typ) {
		this.Typ = Typ;
	}

	public StockMicrosoftModel withTyp(String Typ) {
		this.Typ = Typ;
		return this;
	}

	/**
	 * 
	 * @return The V
	 */
	public Double getV() {
		return V;
	}

	/**
	 * 
	 * @param V
	 *            The V
	 */
	public void setV(Double V) {
		this.V = V;
	}

	public StockMicrosoftModel withV(Double V) {
		this.V = V;
		return this;
	}

	/**
	 * 
	 * @return The Yh
	 */
	public Double getYh() {
		return Yh;
	}

	/**
	 * 
	 * @param Yh
	 *            The Yh
	 */
	public void setYh(Double Yh) {
		this.Yh = Yh;
	}

	public StockMicrosoftModel withYh(Double Yh) {
		this.Yh = Yh;
		return this;
	}

	/**
	 * 
	 * @return The Yl
	 */
	public Double getYl() {
		return Yl;
	}

	/**
	 * 
	 * @param Yl
	 *            The Yl
	 */
	public void setYl(Double Yl) {
		this.Yl = Yl;
	}

	public StockMicrosoftModel withYl(Double Yl) {
		this.Yl = Yl;
		return this;
	}

	/**
	 * 
	 * @return The avgV
	 */
	public Double getAvgV() {
		return avgV;
	}

	/**
	 * 
	 * @param avgV
	 *            The avgV
	 */
	public void setAvgV(Double avgV) {
		this.avgV = avgV;
	}

	public StockMicrosoftModel withAvgV(Double avgV) {
		this.avgV = avgV;
		return this;
	}

	/**
	 * 
	 * @return The cmpLang
	 */
	public List<CmpLang> getCmpLang() {
		// This returns the live list, not a copy, so adding to or clearing the result changes this
		// model.
		return cmpLang;
	}

	/**
	 * 
	 * @param cmpLang
	 *            The cmpLang
	 */
	public void setCmpLang(List<CmpLang> cmpLang) {
		// This stores the given list itself. Passing null drops the empty default, so readers of
		// cmpLang must then handle null.
		this.cmpLang = cmpLang;
	}

	public StockMicrosoftModel withCmpLang(List<CmpLang> cmpLang) {
		this.cmpLang = cmpLang;
		return this;
	}

	/**
	 * 
	 * @return The preIPO
	 */
	public Boolean getPreIPO() {
		return preIPO;
	}

	/**
	 * 
	 * @param preIPO
	 *            The preIPO
	 */
	public void setPreIPO(Boolean preIPO) {
		this.preIPO = preIPO;
	}

	public StockMicrosoftModel withPreIPO(Boolean preIPO) {
		this.preIPO = preIPO;
		return this;
	}

	/**
	 * 
	 * @return The tz
	 */
	public String getTz() {
		return tz;
	}

	/**
	 * 
	 * @param tz
	 *            The tz
	 */
	public void setTz(String tz) {
		this.tz = tz;
	}

	public StockMicrosoftModel withTz(String tz) {
		this.tz = tz;
		return this;
	}

	/**
	 * 
	 * @return The Ask
	 */
	public Double getAsk() {
		return Ask;
	}

	/**
	 * 
	 * @param Ask
	 *            The Ask
	 */
	public void setAsk(Double Ask) {
		this.Ask = Ask;
	}

	public StockMicrosoftModel withAsk(Double Ask) {
		this.Ask = Ask;
		return this;
	}

	/**
	 * 
	 * @return The AskSize
	 */
	public Double getAskSize() {
		return AskSize;
	}

	/**
	 * 
	 * @param AskSize
	 *            The AskSize
	 */
	public void setAskSize(Double AskSize) {
		this.AskSize = AskSize;
	}

	public StockMicrosoftModel withAskSize(Double AskSize) {
		this.AskSize = AskSize;
		return this;
	}

	/**
	 * 
	 * @return The Bid
	 */
	public Double getBid() {
		return Bid;
	}

	/**
	 * 
	 * @param Bid
	 *            The Bid
	 */
	public void setBid(Double Bid) {
		this.Bid = Bid;
	}

	public StockMicrosoftModel withBid(Double Bid) {
		this.Bid = Bid;
		return this;
	}

	/**
	 * 
	 * @return The BidSize
	 */
	public Double getBidSize() {
		return BidSize;
	}

	/**
	 * 
	 * @param BidSize
	 *            The BidSize
	 */
	public void setBidSize(Double BidSize) {
		this.BidSize = BidSize;
	}

	public StockMicrosoftModel withBidSize(Double BidSize) {
		this.BidSize = BidSize;
		return this;
	}

	/**
	 * 
	 * @return The EExNm
	 */
	public String getEExNm() {
		return EExNm;
	}

	/**
	 * 
	 * @param EExNm
	 *            The EExNm
	 */
	public void setEExNm(String EExNm) {
		this.EExNm = EExNm;
	}

	public StockMicrosoftModel withEExNm(String EExNm) {
		this.EExNm = EExNm;
		return this;
	}

	/**
	 * 
	 * @return The Ex
	 */
	public String getEx() {
		return Ex;
	}

	/**
	 * 
	 * @param Ex
	 *            The Ex
	 */
	public void setEx(String Ex) {
		this.Ex = Ex;
	}

	public StockMicrosoftModel withEx(String Ex) {
		this.Ex = Ex;
		return this;
	}

	/**
	 * 
	 * @return The Op
	 */
	public Double getOp() {
		return Op;
	}

	/**
	 * 
	 * @param Op
	 *            The Op
	 */
	public void setOp(Double Op) {
		this.Op = Op;
	}

	public StockMicrosoftModel withOp(Double Op) {
		this.Op = Op;
		return this;
	}

	/**
	 * 
	 * @return The Pp
	 */
	public Double getPp() {
		return Pp;
	}

	/**
	 * 
	 * @param Pp
	 *            The Pp
	 */
	public void setPp(Double Pp) {
		this.Pp = Pp;
	}

	public StockMicrosoftModel withPp(Double Pp) {
		this.Pp = Pp;
		return this;
	}

	/**
	 * 
	 * @return The RelStks
	 */
	public List<RelStk> getRelStks() {
		return RelStks;
	}

	/**
	 * 
	 * @param RelStks
	 *            The RelStks
	 */
	public void setRelStks(List<RelStk> RelStks) {
		// This stores the given list itself. Null replaces the empty default, and later changes by
		// the caller to the list are visible here.
		this.RelStks = RelStks;
	}

	public StockMicrosoftModel withRelStks(List<RelStk> RelStks) {
		this.RelStks = RelStks;
		return this;
	}

	/**
	 * 
	 * @return The SiMnRt
	 */
	public Double getSiMnRt() {
		return SiMnRt;
	}

	/**
	 * 
	 * @param SiMnRt
	 *            The SiMnRt
	 */
	public void setSiMnRt(Double SiMnRt) {
		this.SiMnRt = SiMnRt;
	}

	public StockMicrosoftModel withSiMnRt(Double SiMnRt) {
		this.SiMnRt = SiMnRt;
		return this;
	}

	/**
	 * 
	 * @return The Vp
	 */
	public Double getVp() {
		return Vp;
	}

	/**
	 * 
	 * @param Vp
	 *            The Vp
	 */
	public void setVp(Double Vp) {
		this.Vp = Vp;
	}

	public StockMicrosoftModel withVp(Double Vp) {
		this.Vp = Vp;
		return this;
	}

	/**
	 * 
	 * @return The YTD
	 */
	public Double getYTD() {
		return YTD;
	}

	/**
	 * 
	 * @param YTD
	 *            The YTD
	 */
	public void setYTD(Double YTD) {
		this.YTD = YTD;
	}

	public StockMicrosoftModel withYTD(Double YTD) {
		this.YTD = YTD;
		return this;
	}

	/**
	 * 
	 * @return The cacheScenario
	 */
	public Double getCacheScenario() {
		return cacheScenario;
	}

	/**
	 * 
	 * @param cacheScenario
	 *            The cacheScenario
	 */
	public void setCacheScenario(Double cacheScenario) {
		this.cacheScenario = cacheScenario;
	}

	public StockMicrosoftModel withCacheScenario(Double cacheScenario) {
		this.cacheScenario = cacheScenario;
		return this;
	}

	/**
	 * 
	 * @return The exCode
	 */
	public String getExCode() {
		return exCode;
	}

	/**
	 * 
	 * @param exCode
	 *            The exCode
	 */
	public void setExCode(String exCode) {
		this.exCode = exCode;
	}

	public StockMicrosoftModel withExCode(String exCode) {
		this.exCode = exCode;
		return this;
	}

	/**
	 * 
	 * @return The instrument
	 */
	public String getInstrument() {
		return instrument;
	}

	/**
	 * 
	 * @param instrument
	 *            The instrument
	 */
	public void setInstrument(String instrument) {
		this.instrument = instrument;
	}

	public StockMicrosoftModel withInstrument(String instrument) {
		this.instrument = instrument;
		return this;
	}

	/**
	 * 
	 * @return The ltExchId
	 */
	public String getLtExchId() {
		return ltExchId;
	}

	/**
	 * 
	 * @param ltExchId
	 *            The ltExchId
	 */
	public void setLtExchId(String ltExchId) {
		this.ltExchId = ltExchId;
	}

	public StockMicrosoftModel withLtExchId(String ltExchId) {
		this.ltExchId = ltExchId;
		return this;
	}

	/**
	 * 
	 * @return The ltExchName
	 */
	public String getLtExchName() {
		return ltExchName;
	}

	/**
	 * 
	 * @param ltExchName
	 *            The ltExchName
	 */
	public void setLtExchName(String ltExchName) {
		this.ltExchName = ltExchName;
	}

	public StockMicrosoftModel withLtExchName(String ltExchName) {
		this.ltExchName = ltExchName;
		return this;
	}

	/**
	 * 
	 * @return The market
	 */
	public String getMarket() {
		return market;
	}

	/**
	 * 
	 * @param market
	 *            The market
	 */
	public void setMarket(String market) {
		this.market = market;
	}

	public StockMicrosoftModel withMarket(String market) {
		this.market = market;
		return this;
	}

	/**
	 * 
	 * @return The post
	 */
	public Double getPost() {
		// Null becomes -1.0 so callers get a Double they can unbox without a null check. Only
		// post, postCh and postChp are handled this way; every other getter returns its field
		// unchanged, null included.
		if (post != null) {
			return post;
		}
		// A missing value and a payload value of exactly -1.0 both come back as -1.0 here. Compare
		// the post field itself with null when the two must be told apart.
		return -1.0;
	}

	/**
	 * 
	 * @param post
	 *            The post
	 */
	public void setPost(Double post) {
		// Null may be stored; getPost will then report -1.0 rather than null.
		this.post = post;
	}

	public StockMicrosoftModel withPost(Double post) {
		this.post = post;
		return this;
	}

	/**
	 * 
	 * @return The postCh
	 */
	public Double getPostCh() {
		// This getter also maps null to -1.0, so a real -1.0 in postCh reads the same as an absent
		// one. Test the field directly to detect absence.
		if (postCh != null) {
			return postCh;
		}
		return -1.0;
	}

	/**
	 * 
	 * @param postCh
	 *            The postCh
	 */
	public void setPostCh(Double postCh) {
		this.postCh = postCh;
	}

	public StockMicrosoftModel withPostCh(Double postCh) {
		this.postCh = postCh;
		return this;
	}

	/**
	 * 
	 * @return The postChp
	 */
	public Double getPostChp() {

		// This getter also substitutes -1.0 for null. A stored -1.0 is indistinguishable from a
		// missing postChp unless the field is checked.
		if (postChp != null) {
			return postChp;
		}
		return -1.0;
	}

	/**
	 * 
	 * @param postChp
	 *            The postChp
	 */
	public void setPostChp(Double postChp) {
		this.postChp = postChp;
	}

	public StockMicrosoftModel withPostChp(Double postChp) {
		this.postChp = postChp;
		return this;
	}

	/**
	 * 
	 * @return The trSts
	 */
	public Double getTrSts() {
		return trSts;
	}

	/**
	 * 
	 * @param trSts
	 *            The trSts
	 */
	public void setTrSts(Double trSts) {
		this.trSts = trSts;
	}

	public StockMicrosoftModel withTrSts(Double trSts) {
		this.trSts = trSts;
		return this;
	}

	/**
	 * 
	 * @return The utcOff
	 */
	public String getUtcOff() {
		return utcOff;
	}

	/**
	 * 
	 * @param utcOff
	 *            The utcOff
	 */
	public void setUtcOff(String utcOff) {
		this.utcOff = utcOff;
	}

	public StockMicrosoftModel withUtcOff(String utcOff) {
		this.utcOff = utcOff;
		return this;
	}

	/**
	 * 
	 * @return The yrr
	 */
	public Double getYrr() {
		return yrr;
	}

	/**
	 * 
	 * @param yrr
	 *            The yrr
	 */
	public void setYrr(Double yrr) {
		this.yrr = yrr;
	}

	public StockMicrosoftModel withYrr(Double yrr) {
		this.yrr = yrr;
		return this;
	}

}
