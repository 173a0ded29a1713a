/*
 * Spring bean that turns gram weights into two-decimal kilogram strings.
 */
package com.brameto.moiiom.wcs.utils;

import java.text.DecimalFormat;

import org.springframework.stereotype.Component;

@Component("unitUtils")
public class UnitUtils {

    private final DecimalFormat df = new DecimalFormat("#0.00");

    /**
     * 解析重量,单位： g->kg
     */
    public String ParseWeight(Long weightValue) {
        String weight = "0.0";
        try {
            // Cloned per call because DecimalFormat isn't thread-safe and the bean is shared; 1500
            // gives "1.50", while null fails unboxing and returns "0.0".
            weight = ((DecimalFormat) df.clone()).format(weightValue / (double) 1000);
        } catch (Exception ignore) {
        }
        return weight;
    }

}
