-- Work user for the JSON AuthRequest login (SysLoginService); the fixed id keeps INSERT IGNORE idempotent.
INSERT IGNORE INTO tt_config_work_user (id, workStatus, workUser, workPassword, workName)
VALUES (901, 1, 'fwtest', 'fwtest-pwd', 'framework test user');
