/*
 * Wraps a Redisson client to take and release named Redis locks for three kinds of work: barcode
 * processing, PLC reads keyed by IP and data block number, and custom keys chosen by the caller.
 * Each public entry point builds a key and then delegates to the shared private tryLock, unlock or
 * forceUnlock. Those three never throw, and they report failure only through a false return value
 * or a log line. Locks are taken without waiting and expire after a configured lease in seconds. A
 * normal release succeeds only on the thread that acquired the lock, so callers must pair try and
 * unlock on one thread. Only the PLC read calls honour the enable switch and feed the atomic
 * counters that two scheduled tasks log periodically.
 */
package com.brameto.moiiom.wcs.manager;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import lombok.extern.slf4j.Slf4j;

import org.redisson.api.RLock;
import org.redisson.api.RedissonClient;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * Redisson分布式锁管理器
 */
@Slf4j
@Component
public class RedissonLockManager {

    @Autowired
    private RedissonClient redissonClient;

    // 锁统计信息
    private final AtomicLong lockAcquireCount = new AtomicLong(0);
    /**
     * Only tryLockPlcRead and unlockPlcRead change these counters, so barcode and custom locks are
     * never counted. The counts live only in this instance's memory.
     */
    private final AtomicLong lockFailCount = new AtomicLong(0);
    private final AtomicLong lockReleaseCount = new AtomicLong(0);

    // 配置参数
    @Value("${redisson.lock.barcode.lease-time:3}")
    private long barcodeLeaseTime;

    /**
     * With the default lease of 1 second, a PLC read that runs longer loses its Redis lock while
     * it is still working.
     */
    @Value("${redisson.lock.plc-read.lease-time:1}")
    private long plcReadLeaseTime;

    @Value("${redisson.lock.default.lease-time:3}")
    private long defaultLeaseTime;

    /**
     * Only tryLockPlcRead and unlockPlcRead check this flag; barcode locks, custom locks and
     * forced releases go to Redis whatever its value.
     */
    @Value("${redisson.lock.enabled:true}")
    private boolean lockEnabled;

    // 监控配置参数
    @Value("${redisson.lock.monitor.statistics-interval:300000}")
    private long statisticsInterval; // 统计信息打印间隔（毫秒），默认5分钟

    @Value("${redisson.lock.monitor.config-interval:1800000}")
    private long configInterval; // 配置信息打印间隔（毫秒），默认30分钟

    /**
     * 锁等待时间（秒）
     */
    private static final long WAIT_TIME = 0;

    /**
     * 获取条码处理锁
     * @param barcode 条码
     * @param serialNumber 序号
     * @param bcrPoint BCR点位
     * @return 是否成功获取锁
     */
    public boolean tryLockBarcode(String barcode, int serialNumber, int bcrPoint) {
        // A barcode that is blank or only whitespace is rejected here. Whitespace inside a
        // non-blank barcode is accepted and later turned into underscores in the key.
        if (barcode == null || barcode.trim().isEmpty()) {
            log.warn("[RedissonLockManager] barcode为空，无法获取锁");
            return false;
        }
        
        String lockKey = generateBarcodeLockKey(barcode, serialNumber, bcrPoint);
        return tryLock(lockKey, barcodeLeaseTime, "条码处理");
    }

    /**
     * 释放条码处理锁
     * @param barcode 条码
     * @param serialNumber 序号
     * @param bcrPoint BCR点位
     */
    public void unlockBarcode(String barcode, int serialNumber, int bcrPoint) {
        // Must be called with the same three arguments, and on the same thread, as tryLockBarcode.
        // Otherwise the key or the owner differs, and the lock stays in place until its lease runs
        // out.
        if (barcode == null || barcode.trim().isEmpty()) {
            return;
        }
        
        String lockKey = generateBarcodeLockKey(barcode, serialNumber, bcrPoint);
        unlock(lockKey, "条码处理");
    }

    /**
     * 强制释放条码处理锁
     * @param barcode 条码
     * @param serialNumber 序号
     * @param bcrPoint BCR点位
     */
    public void forceUnlockBarcode(String barcode, int serialNumber, int bcrPoint) {
        if (barcode == null || barcode.trim().isEmpty()) {
            return;
        }
        
        String lockKey = generateBarcodeLockKey(barcode, serialNumber, bcrPoint);
        // Releases the lock no matter which thread or process holds it, so the current holder's
        // work can lose its protection.
        forceUnlock(lockKey, "条码处理");
    }

    /**
     * 获取PLC读取锁
     * @param ip PLC IP地址
     * @param databaseNumber 数据库编号
     * @return 是否成功获取锁
     */
    public boolean tryLockPlcRead(String ip, int databaseNumber) {
        // The blank-IP check comes before the enable switch, so a blank IP returns false even when
        // locking is disabled.
        if (ip == null || ip.trim().isEmpty()) {
            log.warn("[RedissonLockManager] IP地址为空，无法获取锁");
            return false;
        }
        
        // When locking is disabled, this reports success without touching Redis, and unlockPlcRead
        // skips the release to match. No counter changes in this case.
        if (!lockEnabled) {
            log.debug("[RedissonLockManager] 🔓 分布式锁已禁用，直接通过 - IP:{}, DB:{}", ip, databaseNumber);
            return true;
        }
        
        String lockKey = generatePlcReadLockKey(ip, databaseNumber);
        boolean result = tryLock(lockKey, plcReadLeaseTime, "PLC读取");
        
        // Every attempt that reaches Redis is counted once as either a success or a failure; the
        // statistics methods use these two counts for the success rate.
        if (result) {
            lockAcquireCount.incrementAndGet();
        } else {
            lockFailCount.incrementAndGet();
        }
        
        return result;
    }

    /**
     * 释放PLC读取锁
     * @param ip PLC IP地址
     * @param databaseNumber 数据库编号
     */
    public void unlockPlcRead(String ip, int databaseNumber) {
        if (ip == null || ip.trim().isEmpty()) {
            return;
        }
        
        if (!lockEnabled) {
            return;
        }
        
        String lockKey = generatePlcReadLockKey(ip, databaseNumber);
        unlock(lockKey, "PLC读取");
        // This is counted even when unlock found the lock not held by this thread and only logged
        // a warning, so the release count can exceed the number of real unlocks.
        lockReleaseCount.incrementAndGet();
    }

    /**
     * 强制释放PLC读取锁
     * @param ip PLC IP地址
     * @param databaseNumber 数据库编号
     */
    public void forceUnlockPlcRead(String ip, int databaseNumber) {
        if (ip == null || ip.trim().isEmpty()) {
            return;
        }
        
        // There is no lockEnabled check here, so a forced release is sent to Redis even when
        // locking is disabled.
        String lockKey = generatePlcReadLockKey(ip, databaseNumber);
        forceUnlock(lockKey, "PLC读取");
    }

    /**
     * 尝试获取锁的通用方法
     * @param lockKey 锁键
     * @param leaseTime 租约时间（秒）
     * @param lockType 锁类型（用于日志）
     * @return 是否成功获取锁
     */
    private boolean tryLock(String lockKey, long leaseTime, String lockType) {
        String currentThread = Thread.currentThread().getName();
        try {
            // Because WAIT_TIME is 0, the call returns at once instead of queueing. Because an
            // explicit lease is given, Redis drops the lock after leaseTime seconds even if unlock
            // is never called.
            RLock lock = redissonClient.getLock(lockKey);
            
            // 尝试获取锁，等待时间0秒，租约时间指定秒
            boolean acquired = lock.tryLock(WAIT_TIME, leaseTime, TimeUnit.SECONDS);
            
            if (acquired) {
                log.debug("[RedissonLockManager] 🔒 成功获取{}锁 - Thread:{}, LockKey:{}", 
                         lockType, currentThread, lockKey);
                return true;
            } else {
                log.debug("[RedissonLockManager] 🔒 {}锁已被占用 - Thread:{}, LockKey:{}", 
                         lockType, currentThread, lockKey);
                return false;
            }
            
        } catch (InterruptedException e) {
            // Restores the interrupt flag, so callers further up the stack still see the
            // interruption after this method swallows the exception.
            Thread.currentThread().interrupt();
            log.error("[RedissonLockManager] 获取{}锁被中断 - Thread:{}, LockKey:{}", 
                     lockType, currentThread, lockKey, e);
            return false;
        } catch (Exception e) {
            // Any other error, such as a lost Redis connection, also returns false, so callers
            // cannot tell contention from failure.
            log.error("[RedissonLockManager] 获取{}锁异常 - Thread:{}, LockKey:{} {}",
                     lockType, currentThread, lockKey, e.getMessage(), e);
            return false;
        }
    }

    /**
     * 释放锁的通用方法
     * @param lockKey 锁键
     * @param lockType 锁类型（用于日志）
     */
    private void unlock(String lockKey, String lockType) {
        String currentThread = Thread.currentThread().getName();
        try {
            RLock lock = redissonClient.getLock(lockKey);
            
            // Redisson ties ownership to the thread that acquired the lock. Releasing from another
            // thread, or after the lease has expired, only logs a warning and leaves Redis
            // untouched.
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
                log.debug("[RedissonLockManager] 🔓 成功释放{}锁 - Thread:{}, LockKey:{}", 
                         lockType, currentThread, lockKey);
            } else {
                log.warn("[RedissonLockManager] 尝试释放非当前线程持有的{}锁 - Thread:{}, LockKey:{}", 
                        lockType, currentThread, lockKey);
            }
            
        } catch (Exception e) {
            log.error("[RedissonLockManager] 释放{}锁异常 - Thread:{}, LockKey:{}", 
                     lockType, currentThread, lockKey, e);
        }
    }

    /**
     * 强制释放锁的通用方法
     * @param lockKey 锁键
     * @param lockType 锁类型（用于日志）
     */
    private void forceUnlock(String lockKey, String lockType) {
        String currentThread = Thread.currentThread().getName();
        try {
            RLock lock = redissonClient.getLock(lockKey);
            // Removes the lock in Redis regardless of its owner, with no ownership check like the
            // one in unlock.
            lock.forceUnlock();
            
            log.warn("[RedissonLockManager] 强制释放{}锁 - Thread:{}, LockKey:{}", 
                    lockType, currentThread, lockKey);
            
        } catch (Exception e) {
            log.error("[RedissonLockManager] 强制释放{}锁异常 - Thread:{}, LockKey:{}", 
                     lockType, currentThread, lockKey, e);
        }
    }

    /**
     * 生成条码处理锁的键
     * @param barcode 条码
     * @param serialNumber 序号
     * @param bcrPoint BCR点位
     * @return 锁键
     */
    private String generateBarcodeLockKey(String barcode, int serialNumber, int bcrPoint) {
        // 清理条码中的特殊字符
        String cleanBarcode = barcode.replaceAll("[^a-zA-Z0-9\\-_]", "_");
        // Characters other than letters, digits, hyphen and underscore become underscores. For
        // example, barcode "AB 12/3" with serial 5 and point 2 gives barcode:lock:AB_12_3_5_2.
        // Barcodes that differ only in such characters therefore share one key.
        return String.format("barcode:lock:%s_%d_%d", cleanBarcode, serialNumber, bcrPoint);
    }

    /**
     * 生成PLC读取锁的键
     * @param ip PLC IP地址
     * @param databaseNumber 数据库编号
     * @return 锁键
     */
    private String generatePlcReadLockKey(String ip, int databaseNumber) {
        // 清理IP中的特殊字符
        String cleanIp = ip.replaceAll("[^a-zA-Z0-9\\-_\\.]", "_");
        return String.format("plc:read:lock:%s:db%d", cleanIp, databaseNumber);
    }

    /**
     * 获取自定义锁（通用方法）
     * @param lockKey 锁键
     * @param leaseTime 租约时间（秒）
     * @param lockType 锁类型（用于日志）
     * @return 是否成功获取锁
     */
    public boolean tryLockCustom(String lockKey, long leaseTime, String lockType) {
        // The key reaches Redis exactly as given, without the cleaning that barcode and PLC keys
        // get, and lockEnabled is not checked.
        return tryLock(lockKey, leaseTime, lockType);
    }

    /**
     * 获取自定义锁（使用默认租约时间）
     * @param lockKey 锁键
     * @param lockType 锁类型（用于日志）
     * @return 是否成功获取锁
     */
    public boolean tryLockCustom(String lockKey, String lockType) {
        // Uses redisson.lock.default.lease-time, which is 3 seconds unless configured.
        return tryLock(lockKey, defaultLeaseTime, lockType);
    }

    /**
     * 释放自定义锁
     * @param lockKey 锁键
     * @param lockType 锁类型（用于日志）
     */
    public void unlockCustom(String lockKey, String lockType) {
        unlock(lockKey, lockType);
    }

    /**
     * 强制释放自定义锁
     * @param lockKey 锁键
     * @param lockType 锁类型（用于日志）
     */
    public void forceUnlockCustom(String lockKey, String lockType) {
        forceUnlock(lockKey, lockType);
    }

    /**
     * 获取锁统计信息
     * @return 统计信息字符串
     */
    public String getLockStatistics() {
        long acquireCount = lockAcquireCount.get();
        long failCount = lockFailCount.get();
        long releaseCount = lockReleaseCount.get();
        long totalAttempts = acquireCount + failCount;
        
        // The rate covers PLC read attempts only. For example, 3 successes and 1 failure give
        // 75.00%, and with no attempts it reports 0 instead of dividing by zero. The three
        // counters are read one by one, so they may come from slightly different moments.
        double successRate = totalAttempts > 0 ? (double) acquireCount / totalAttempts * 100 : 0;
        
        return String.format("锁统计 - 获取成功:%d, 获取失败:%d, 释放次数:%d, 成功率:%.2f%%, 启用状态:%s", 
                           acquireCount, failCount, releaseCount, successRate, 
                           lockEnabled ? "启用" : "禁用");
    }

    /**
     * 重置锁统计信息
     */
    public void resetLockStatistics() {
        // Each counter is set on its own, so an increment that races with the reset can survive in
        // one counter and not in another.
        lockAcquireCount.set(0);
        lockFailCount.set(0);
        lockReleaseCount.set(0);
        log.info("[RedissonLockManager] 🔄 锁统计信息已重置");
    }

    /**
     * 获取锁配置信息
     * @return 配置信息字符串
     */
    public String getLockConfiguration() {
        return String.format("锁配置 - 条码锁时间:%ds, PLC读取锁时间:%ds, 默认锁时间:%ds, 启用状态:%s", 
                           barcodeLeaseTime, plcReadLeaseTime, defaultLeaseTime, 
                           lockEnabled ? "启用" : "禁用");
    }

    /**
     * 定时打印锁统计信息
     * 间隔可通过 redisson.lock.monitor.statistics-interval 配置，默认5分钟
     */
    @Scheduled(fixedRateString = "${redisson.lock.monitor.statistics-interval:300000}")
    public void printLockStatistics() {
        // Catching everything keeps an error here from propagating out of the scheduled task.
        try {
            long acquireCount = lockAcquireCount.get();
            long failCount = lockFailCount.get();
            long releaseCount = lockReleaseCount.get();
            long totalAttempts = acquireCount + failCount;
            
            // Nothing is logged until at least one PLC read attempt has been counted.
            if (totalAttempts > 0) {
                double successRate = (double) acquireCount / totalAttempts * 100;
                log.info("[RedissonLockManager] 🔒 锁统计信息 - 获取成功:{}, 获取失败:{}, 释放次数:{}, 成功率:{}%, 状态:{}", 
                        acquireCount, failCount, releaseCount, String.format("%.2f", successRate), 
                        lockEnabled ? "启用" : "禁用");
                
                // 如果失败率过高，记录警告日志
                if (successRate < 50.0 && totalAttempts > 10) {
                    // The warning needs more than 10 attempts, so a few early failures do not
                    // trigger it. For example, 5 successes and 7 failures give 41.67% success and
                    // a warning of 58.33% failure.
                    log.warn("[RedissonLockManager] ⚠️ 锁获取失败率过高: {}%, 建议检查Redis连接或考虑禁用分布式锁", String.format("%.2f", 100 - successRate));
                }
            }
        } catch (Exception e) {
            log.error("[RedissonLockManager] ❌ 打印锁统计信息异常: {}", e.getMessage(), e);
        }
    }

    /**
     * 定时打印锁配置信息
     * 间隔可通过 redisson.lock.monitor.config-interval 配置，默认30分钟
     */
    @Scheduled(fixedRateString = "${redisson.lock.monitor.config-interval:1800000}")
    public void printLockConfiguration() {
        try {
            // Runs on the config-interval schedule and reports the lease times and enable switch
            // as injected when the bean was created.
            log.info("[RedissonLockManager] ⚙️ {}", getLockConfiguration());
        } catch (Exception e) {
            log.error("[RedissonLockManager] ❌ 打印锁配置信息异常: {}", e.getMessage(), e);
        }
    }
}
