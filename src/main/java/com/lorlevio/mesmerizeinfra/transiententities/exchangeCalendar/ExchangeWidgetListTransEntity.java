/*
 * Wraps a list of exchange widget entities for JSON only; the root name applies when the mapper
 * wraps root values, and there is no Simple XML mapping or Serializable.
 */
package com.lorlevio.mesmerizeinfra.transiententities.exchangeCalendar;

import java.util.List;

import org.codehaus.jackson.map.annotate.JsonRootName;

@JsonRootName(value = "exchangeWidgetList")
public class ExchangeWidgetListTransEntity {

	private List<ExchangeWidgetTransientEntity> exchangeWidgets;

	public List<ExchangeWidgetTransientEntity> getExchangeWidgets() {
		return exchangeWidgets;
	}

	public void setExchangeWidgets(List<ExchangeWidgetTransientEntity> exchangeWidgets) {
		this.exchangeWidgets = exchangeWidgets;
	}

}
