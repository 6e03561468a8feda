/*
 * Declares no methods; ItemListAdapter keeps an instance in its listener field.
 */
package com.elravia.quick.adapter;

public interface ItemListListener {
}
