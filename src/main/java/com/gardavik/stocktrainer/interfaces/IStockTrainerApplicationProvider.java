/*
 * Supplies the application object to the classes that implement it.
 */
package com.gardavik.stocktrainer.interfaces;

import com.gardavik.stocktrainer.StockTrainerApplication;

public interface IStockTrainerApplicationProvider {
    StockTrainerApplication getStockTrainerApplication();
}
