/*
 * Declares two manufacturer details, a name and a support email, that implementations supply.
 */
package org.dorvavik.utilities.productinfo;

public interface ProductInfoInterface {
    String getManufacturerName();
    String getManufacturerSupportEmail();
}
