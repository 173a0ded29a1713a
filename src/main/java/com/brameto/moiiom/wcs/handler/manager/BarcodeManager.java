/*
 * Decides whether a scanned barcode string is acceptable. It must be non-empty, not the scanner's
 * NoRead marker, 11 to 20 characters long, and start with one of a fixed set of prefixes. The
 * sorter-aware variant drops the MY prefix and lets a NoRead scan through only for sorters typed
 * as normal.
 */
package com.brameto.moiiom.wcs.handler.manager;

import com.brameto.moiiom.wcs.business.domain.CrossSorterInfo;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component("BarcodeManager")
public class BarcodeManager {

    /**
     * Has no setup work, since the barcode rules are fixed in the checks below.
     */
    @PostConstruct
    public void init() {
    }

    /**
     * 验证条码的有效性
     *
     * @param barcode 条码
     * @return 返回是否有效
     */
    public boolean checkBarcodeValid(String barcode) {
        //判断条码是否为空
        if (barcode == null || barcode.isEmpty()) return false;
        //判断条码是否为无法读取
        if (barcode.equalsIgnoreCase("NoRead")) return false;

        //判断条码长度
        if (barcode.length() <= 10 || barcode.length() > 20) return false;

        //是否以指定前缀开头
        return barcode.startsWith("SPXVN")
                || barcode.startsWith("VN")
                || barcode.startsWith("MY");
    }

    /**
     * 验证条码的有效性
     *
     * @param barcode        条码
     * @param crossSorterInfo 穿梭车信息
     * @return 返回是否有效
     */
    public boolean checkBarcodeValidBySorter(String barcode, CrossSorterInfo crossSorterInfo) {
        //判断条码是否为空
        if (barcode == null || barcode.isEmpty()) return false;
        //判断条码是否为无法读取
        if (barcode.equalsIgnoreCase("NoRead")) {
            //只有normal类型的分拣机，条码无法读取时可以供包
            if(crossSorterInfo != null){
                // Reached only for a NoRead scan with sorter info present, so a NoRead is never
                // checked for length or prefix.
                String sorterType = crossSorterInfo.getSorterType();
                // A null type, or any type other than normal (compared ignoring case), rejects the
                // NoRead barcode.
                if(sorterType != null && sorterType.equalsIgnoreCase("normal"))
                    return true;
                else
                    return false;
            }
            else
                return false;
        }

        //判断条码长度
        if (barcode.length() <= 10 || barcode.length() > 20) return false;

        //是否以指定前缀开头
        return barcode.startsWith("SPXVN")
                || barcode.startsWith("VN");
    }


}
