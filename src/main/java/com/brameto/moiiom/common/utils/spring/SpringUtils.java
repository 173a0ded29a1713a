package com.brameto.moiiom.common.utils.spring;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.stereotype.Component;

import java.lang.annotation.Annotation;
import java.util.Map;

/**
 * spring工具类 方便在非spring管理环境中获取bean
 *
 * It holds the bean factory from postProcessBeanFactory, which runs before any ordinary singleton
 * is created, so beans may call it from their own @PostConstruct.
 */
@Component
public final class SpringUtils implements BeanFactoryPostProcessor
{
    /** Spring应用上下文环境 */
    private static ConfigurableListableBeanFactory beanFactory;

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException
    {
        SpringUtils.beanFactory = beanFactory;
    }

    /**
     * 获取类型为requiredType的对象
     *
     * @param clz 类型
     * @return 对象
     */
    public static <T> T getBean(Class<T> clz) throws BeansException
    {
        return beanFactory.getBean(clz);
    }

    /**
     * 获取带有指定注解的全部bean: bean name → bean
     */
    public static Map<String, Object> getBeansWithAnnotation(Class<? extends Annotation> annotationType) throws BeansException
    {
        return beanFactory.getBeansWithAnnotation(annotationType);
    }
}
