/*
 * Pairs an item name with a DOM node; both can be replaced through setters, and the node may be
 * null.
 */
package com.ralnoro.searchsas.feeder;

import org.w3c.dom.Node;

public class ItemData {
	
String itemName;
Node node= null;

public ItemData(String itemName, Node node){
	this.itemName=itemName;
	this.node=node;
}

	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public Node getNode() {
		return node;
	}
	public void setNode(Node element) {
		this.node = element;
	}
}
