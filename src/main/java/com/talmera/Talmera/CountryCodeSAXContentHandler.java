/*
 * Collects a CountryCode for every element other than countrycode while a SAX parser walks the
 * document. In startElement, each such element gets its local name as country and its first
 * attribute as name. endElement then sets code from the last text chunk seen and adds the object
 * to the list that startDocument created. getCountryCodes returns null until a parse has started.
 */
package com.talmera.Talmera;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

//Xml解析流程：
//
//第一步，startDocument()方法中new一个新的List，方便后续对属性的添加
//第二步、characters()方法中，将节点的值存放在tempVal中
//第三步、startElement()方法中，每一个节点开始时都会调用一次，在这里可获得节点属性值，赋值给CountryCode的对应属性
//第四步、endElement()方法中，将tempVal的值赋给CountryCode的code属性，然后添加到List
//重复二、三、四步
//第五步、返回List

public class CountryCodeSAXContentHandler extends DefaultHandler {
    private String preTag; //作用是记录解析时的当前节点名称
    private CountryCode countrycode; //当前解析的元素对象
 
    private String tempVal = ""; //节点的值
 
    private List<CountryCode> countrycodes; //解析完成后需要的数据集合
 
    public List<CountryCode> getCountryCodes(){
        return this.countrycodes;
    }
 
    //接收文档的开始的通知。
    @Override
    public void startDocument() throws SAXException {
        countrycodes = new ArrayList<CountryCode>();
    }
 
    //接收字符数据的通知。
    @Override
    public void characters(char[] ch,int start ,int length)throws SAXException{
    	// Each call replaces tempVal rather than appending, so code holds only the last chunk
    	// reported before the element's end.
    	tempVal = new String(ch, start, length);
    }    
 
    //接收元素开始的通知。
    @Override
    public void startElement(String uri, String localName,String qName,Attributes attributes)throws SAXException{
        if(!"countrycode".equals(localName)){
        	countrycode = new CountryCode();
        	countrycode.setCountry(localName);
        	// getValue(0) returns null when the element has no attributes, leaving name null.
        	countrycode.setName(attributes.getValue(0));           
        }
        preTag = localName;
    }
 
    //接收元素末尾的通知。
    @Override
    public void endElement(String uri,String localName,String qName)throws SAXException{       
        if(!"countrycode".equals(localName)){
            // Resetting to null after adding means an end tag with no new start before it adds
            // nothing.
            if(countrycode != null){
            	countrycode.setCode(tempVal);
            	countrycodes.add(countrycode);           	
            	countrycode = null;
            }
        }
        preTag = null;
    }
 
}
