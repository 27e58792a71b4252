/*
 * Declares an empty class with no fields or methods, so its instances carry no data.
 */
package com.jalvedor.app.materialtake.model.recognizelib;

public class RequestParamters {

}
