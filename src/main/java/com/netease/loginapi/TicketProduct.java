/*
 * Holds one entry of a ticket reply: product id, display name, ticket and username. The values are
 * set once in the constructor and only read afterwards, through getters.
 */
package com.netease.loginapi;

/* 
 * 传递产品信息
 * product是传入的产品标示
 */
public class TicketProduct {
	private String product;  
	private String productName;
	private String ticket;
	private String username;

	public TicketProduct(String product,String productName,String ticket, String username){
		this.product     = product;
		this.productName = productName;
		this.ticket      = ticket;
		this.username    = username;		
	}
	
	public String getProduct(){
		return product;
	}
	
	public String getProductName(){
		return productName;
	}
	
	public String getTicket(){
		return ticket;
	}
	
	public String getUsername(){
		return username;
	}

}
