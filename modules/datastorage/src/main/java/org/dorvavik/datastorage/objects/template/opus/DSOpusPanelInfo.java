/*
 * Holds the OrderCode and ProductNumber attributes of a panel's info element, both defaulting to
 * empty strings.
 */
package org.dorvavik.datastorage.objects.template.opus;

import javax.xml.bind.annotation.XmlAttribute;

import org.dorvavik.datastorage.objects.DSBase;

public class DSOpusPanelInfo extends DSBase{

	private String _orderCode = "";
	private String _productNumber = "";
	

	/**
	 * Here the attribute annotations sit on the getters rather than on the setters; JAXB accepts
	 * either side of a getter and setter pair.
	 */
	@XmlAttribute(name="OrderCode")
	public String getOrderCode() {
		return _orderCode;
	}

	public void setOrderCode(String _orderCode) {
		this._orderCode = _orderCode;
	}
	
	@XmlAttribute(name="ProductNumber")
	public String getProductNumber() {
		return _productNumber;
	}

	public void setProductNumber(String _productNumber) {
		this._productNumber = _productNumber;
	}
	
}
