/*
 * Replacement for the outside SNMP library's interface of the same name, which no registry
 * serves: a receiver of the results of an SNMP bean.
 */
package com.adventnet.snmp.beans;

import java.util.EventListener;

public interface ResultListener extends EventListener
{
	void setResult(ResultEvent e);

	void setNumericResult(long value);

	void setStringResult(String value);
}
