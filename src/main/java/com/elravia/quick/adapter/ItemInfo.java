/*
 * Plain mutable record of six public string fields, with no behaviour.
 */
package com.elravia.quick.adapter;

public final class ItemInfo {
	
    public String title; 
    public String summary; 
    public String type ;
    public String path ;
    public String uri ;
    public String category;
}
