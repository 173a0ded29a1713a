/*
 * Holds machine settings that Spring binds from properties under the machine-config prefix into
 * one component bean, with Lombok generating the accessors; list properties fill the nested sorter
 * and plat entries, and other code reads the values through the getters.
 */
package com.brameto.moiiom.wcs.business.config;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

import lombok.Data;

@Component
@ConfigurationProperties(prefix = "machine-config")
@Data
public class SorterConfiguration {

	private static final Logger log = LoggerFactory.getLogger(SorterConfiguration.class);
	
	private String country_code;
	private String ftpUrl;
	private String ftpUser;
	private String ftpPwd;
	private String ftpDir;
	private String picLocalDir;
	private String remoteFtpDir;	
	/**
	 * Each list element is bound into a sorters object; if the list property is absent, this field
	 * stays null.
	 */
	private List<sorters>  sorters;
	private List<plat> plats;
	private List<String> logHeaders;
	private List<String> reverseOrderPlat;
	
    @Data
    public static class sorters {
        private String id;
        private String sorterCode;
        private String sorterCarGroup;
        private String sorterPlatGroup;
        private String ip;
        private String name;
        private String layer;
        private String slotList;
        /**
         * This default stays when a sorter entry leaves out sorterType; a value given in the
         * properties replaces it during binding.
         */
        private String sorterType = "normal";
    }
    
    @Data
    public static class plat {
        private String id;
        private String platId;
        private String clientPlatId;
        private String layer;
        private String name;
        private String sorterPlatGroup;
        private String type;
    }
}
