/*
 * Plain data holder for one assessment record. It carries a score or ranking change, running
 * totals, a set of activity counters kept as Strings and several member head counts kept as ints.
 * It has no logic beyond accessors and is not Serializable. Fields without a modifier are
 * package-private, so classes in this package can read or set them directly without going through
 * the accessors.
 */
package com.calratra.dangjianyun.model;

public class DwgzDetail {

	/**
	 * Scores and counters in this class are Strings, so an absent value is null, not 0, and must
	 * be parsed before any arithmetic.
	 */
	String addScore;// 积分
	/**
	 * Unset, this stays 0, which under the codes noted here means the score changed rather than
	 * the rank.
	 */
	int addType;// 积分类型 0是分数在变化 1是名次在变化
	String createDate;// 考核时间
	String operId;// userId
	String totalScore;// 当前总分
	/**
	 * Held as text even though it is a position, so parse it before comparing ranks numerically.
	 */
	String ranking;// 名次
	/**
	 * An unset field reads 0, which these codes treat as no change, so a missing value shows as
	 * unchanged rather than failing.
	 */
	int rankingType;// 名次变化类型 0-没变化，1-上升，2-下降
	String uuid;
	String title;// 当前考核的是哪项内容
	int bgType;
	String dydh;// 党员电话
	String zbwyh;
	String dxzh;// 党小组活动
	String dk;// 远程在线
	String rchd;// 群组
	String payDf;// 缴纳党费
	String cash;// 现金
	String netPay;// 网络缴纳党费
	String weixinPay;// 微信缴纳党费
	String delayPay;// 延期缴纳
	String loginCount;// 登录次数
	String olEduTime;// 在线学习时长
	String olExamCount;// 在线考试次数

	String zyzFwxm;
	String zyzFwTime;
	
	/**
	 * From here through applyTotal the counts are private ints: they read 0 rather than null when
	 * absent, and they are reachable only through their accessors.
	 */
	private int ybdyTotal;
	/**
	 * Only 0 and 1 are described; setMedal stores any int exactly as given.
	 */
	private int medal;// 0是无，1是有
	private int manTotal;// 男党员人数
	private int womanTotal;// 女
	private int fzdxTotal;
	private int jjfzTotal;// 积极分子
	private int applyTotal;// 申请
	/**
	 * From here on, the fields are package-private Strings again, each null until set.
	 */
	String highExamScore;// 在线考试最高分
	String cywd;// 学习百科参与问答
	String fbpyq;// 发布朋友圈
	String zyzWxy;// 国学网学员
	String zyzWtg;// 国学网通关
	public int getMedal() {
		return medal;
	}

	public void setMedal(int medal) {
		this.medal = medal;
	}

	public int getManTotal() {
		return manTotal;
	}

	public void setManTotal(int manTotal) {
		this.manTotal = manTotal;
	}

	public int getWomanTotal() {
		return womanTotal;
	}

	public void setWomanTotal(int womanTotal) {
		this.womanTotal = womanTotal;
	}

	public int getYbdyTotal() {
		return ybdyTotal;
	}

	public void setYbdyTotal(int ybdyTotal) {
		this.ybdyTotal = ybdyTotal;
	}

	public int getFzdxTotal() {
		return fzdxTotal;
	}

	public void setFzdxTotal(int fzdxTotal) {
		this.fzdxTotal = fzdxTotal;
	}

	public int getJjfzTotal() {
		return jjfzTotal;
	}

	public void setJjfzTotal(int jjfzTotal) {
		this.jjfzTotal = jjfzTotal;
	}

	public int getApplyTotal() {
		return applyTotal;
	}

	public void setApplyTotal(int applyTotal) {
		this.applyTotal = applyTotal;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getBgType() {
		return bgType;
	}

	public void setBgType(int bgType) {
		this.bgType = bgType;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getOperId() {
		return operId;
	}

	public void setOperId(String operId) {
		this.operId = operId;
	}

	/**
	 * Returned exactly as stored; this class never combines addScore with totalScore, so the two
	 * stay independent values.
	 */
	public String getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(String totalScore) {
		this.totalScore = totalScore;
	}

	public String getAddScore() {
		return addScore;
	}

	public void setAddScore(String addScore) {
		this.addScore = addScore;
	}

	public int getAddType() {
		return addType;
	}

	public void setAddType(int addType) {
		this.addType = addType;
	}

	public String getRanking() {
		return ranking;
	}

	public void setRanking(String ranking) {
		this.ranking = ranking;
	}

	/**
	 * Returns the raw code with no mapping to text, so a caller must decode 0, 1 and 2 itself.
	 */
	public int getRankingType() {
		return rankingType;
	}

	public void setRankingType(int rankingType) {
		this.rankingType = rankingType;
	}

	public String getDydh() {
		return dydh;
	}

	public void setDydh(String dydh) {
		this.dydh = dydh;
	}

	public String getZbwyh() {
		return zbwyh;
	}

	public void setZbwyh(String zbwyh) {
		this.zbwyh = zbwyh;
	}

	public String getDxzh() {
		return dxzh;
	}

	public void setDxzh(String dxzh) {
		this.dxzh = dxzh;
	}

	public String getDk() {
		return dk;
	}

	public void setDk(String dk) {
		this.dk = dk;
	}

	public String getRchd() {
		return rchd;
	}

	public void setRchd(String rchd) {
		this.rchd = rchd;
	}

	public String getPayDf() {
		return payDf;
	}

	public void setPayDf(String payDf) {
		this.payDf = payDf;
	}

	public String getCash() {
		return cash;
	}

	public void setCash(String cash) {
		this.cash = cash;
	}

	public String getNetPay() {
		return netPay;
	}

	public void setNetPay(String netPay) {
		this.netPay = netPay;
	}

	public String getWeixinPay() {
		return weixinPay;
	}

	public void setWeixinPay(String weixinPay) {
		this.weixinPay = weixinPay;
	}

	public String getDelayPay() {
		return delayPay;
	}

	public void setDelayPay(String delayPay) {
		this.delayPay = delayPay;
	}

	public String getLoginCount() {
		return loginCount;
	}

	public void setLoginCount(String loginCount) {
		this.loginCount = loginCount;
	}

	public String getOlEduTime() {
		return olEduTime;
	}

	public void setOlEduTime(String olEduTime) {
		this.olEduTime = olEduTime;
	}

	public String getOlExamCount() {
		return olExamCount;
	}

	public void setOlExamCount(String olExamCount) {
		this.olExamCount = olExamCount;
	}

	public String getHighExamScore() {
		return highExamScore;
	}

	public void setHighExamScore(String highExamScore) {
		this.highExamScore = highExamScore;
	}

	public String getCywd() {
		return cywd;
	}

	public void setCywd(String cywd) {
		this.cywd = cywd;
	}

	public String getFbpyq() {
		return fbpyq;
	}

	public void setFbpyq(String fbpyq) {
		this.fbpyq = fbpyq;
	}

	public String getZyzWxy() {
		return zyzWxy;
	}

	public void setZyzWxy(String zyzWxy) {
		this.zyzWxy = zyzWxy;
	}

	public String getZyzWtg() {
		return zyzWtg;
	}

	public void setZyzWtg(String zyzWtg) {
		this.zyzWtg = zyzWtg;
	}

	public String getZyzFwxm() {
		return zyzFwxm;
	}

	public void setZyzFwxm(String zyzFwxm) {
		this.zyzFwxm = zyzFwxm;
	}

	public String getZyzFwTime() {
		return zyzFwTime;
	}

	public void setZyzFwTime(String zyzFwTime) {
		this.zyzFwTime = zyzFwTime;
	}

}
