package com.brameto.moiiom.common.utils.bean;

/**
 * Bean 工具类: copyProperties(source, target) copies through getter/setter pairs, source first.
 */
public class BeanUtils extends org.springframework.beans.BeanUtils
{
}
