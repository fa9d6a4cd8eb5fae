package com.ixvitra.zdsh.entity;

/**
 * 我的订单
 */
public class MyOderItem {

	/** 订单id */
	private String id;
	/** 标题 */
	private String title;
	/** 数量 */
	private int num;
	/** 单价 */
	private double price;
	/** 总价 */
	private double money;
	/** 可用余额 */
	private double userMoney;
	/** 可用会员卡余额 */
	private double cardMoney;
	/** 可用代金券 */
	private double vouchers;
	/** "1"可用会员卡 */
	private String isCardMoney;
	/** "1"可用代金券 */
	private String isVouchers;
	/** "1"团购，其他为商品 */
	private String type;
	/** 收货地址（商品） */
	private Address address;
	/** 图片 */
	private String image;
	/** 状态：normal askrefund topass berefund norefund */
	private String state;
	/** "1"已评价 */
	private String isComment;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public double getUserMoney() {
		return userMoney;
	}

	public void setUserMoney(double userMoney) {
		this.userMoney = userMoney;
	}

	public double getCardMoney() {
		return cardMoney;
	}

	public void setCardMoney(double cardMoney) {
		this.cardMoney = cardMoney;
	}

	public double getVouchers() {
		return vouchers;
	}

	public void setVouchers(double vouchers) {
		this.vouchers = vouchers;
	}

	public String getIsCardMoney() {
		return isCardMoney;
	}

	public void setIsCardMoney(String isCardMoney) {
		this.isCardMoney = isCardMoney;
	}

	public String getIsVouchers() {
		return isVouchers;
	}

	public void setIsVouchers(String isVouchers) {
		this.isVouchers = isVouchers;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getIsComment() {
		return isComment;
	}

	public void setIsComment(String isComment) {
		this.isComment = isComment;
	}
}
