package com.brameto.moiiom.framework.config;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.boot.sql.init.dependency.AbstractBeansOfTypeDependsOnDatabaseInitializationDetector;

import java.util.Collections;
import java.util.Set;

/**
 * The mappers are used from @PostConstruct methods at start, so the SqlSessionFactory waits until
 * the schema scripts (spring.sql.init) have run. Registered in META-INF/spring.factories.
 */
public class SqlSessionFactoryDependsOnDatabaseInitializationDetector extends AbstractBeansOfTypeDependsOnDatabaseInitializationDetector
{
    @Override
    protected Set<Class<?>> getDependsOnDatabaseInitializationBeanTypes()
    {
        return Collections.singleton(SqlSessionFactory.class);
    }
}
