package com.brameto.moiiom.framework.config;

import okhttp3.OkHttpClient;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.jdbc.DataSourceBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.StringRedisSerializer;

import javax.sql.DataSource;
import java.util.concurrent.TimeUnit;

/**
 * The shared infrastructure beans: the DataSource (SimbaApplication leaves its auto-configuration
 * out, so it is declared here from spring.datasource.*), the Redis template the managers inject
 * and the HTTP client OkHttpUtil uses.
 */
@Configuration
public class ApplicationConfig
{
    @Bean
    public DataSource dataSource(@Value("${spring.datasource.driver-class-name}") String driverClassName,
                                 @Value("${spring.datasource.url}") String url,
                                 @Value("${spring.datasource.username}") String username,
                                 @Value("${spring.datasource.password:}") String password)
    {
        return DataSourceBuilder.create().driverClassName(driverClassName).url(url)
                .username(username).password(password).build();
    }

    /**
     * Keys as text, values in Java serialization; primary, so that a lookup by RedisTemplate.class
     * finds this one rather than the StringRedisTemplate.
     */
    @Bean
    @Primary
    public RedisTemplate<String, Object> redisTemplate(RedisConnectionFactory connectionFactory)
    {
        RedisTemplate<String, Object> template = new RedisTemplate<>();
        template.setConnectionFactory(connectionFactory);
        template.setKeySerializer(new StringRedisSerializer());
        template.setHashKeySerializer(new StringRedisSerializer());
        return template;
    }

    @Bean
    public OkHttpClient okHttpClient()
    {
        return new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
    }
}
