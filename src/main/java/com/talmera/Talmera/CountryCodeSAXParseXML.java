/*
 * Parses an XML stream into CountryCode objects by running a namespace-aware SAX parser with
 * CountryCodeSAXContentHandler, then closes the stream and returns the handler's list.
 */
package com.talmera.Talmera;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class CountryCodeSAXParseXML {
 
    public static List<CountryCode> readXML( InputStream inStream) throws Exception{
        // 新建SAX解析器实例
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true); // 否则 JVM 的解析器给的 localName 是空字符串
        SAXParser saxparser = factory.newSAXParser();
        // 新建处理CountryCode节点的对象
        CountryCodeSAXContentHandler cch= new CountryCodeSAXContentHandler();
        // 设置文档内容处理对象
        saxparser.parse(inStream, cch);
        inStream.close();
        // 返回生成的List集合
        return cch.getCountryCodes();
    }
 
 
}
