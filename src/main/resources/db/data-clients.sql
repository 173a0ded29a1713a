-- client software versions offered by /basic/config/v2/version_info
INSERT IGNORE INTO tt_config_basic_version (fileName, fileVersion, fileUrl, protocolType) VALUES
  ('SimbaPlatClient.exe', '1.0.5', 'ftp://127.0.0.1/upload/SimbaPlatClient.exe', 'ftp'),
  ('SimbaPda.apk', '1.0.3', 'ftp://127.0.0.1/upload/SimbaPda.apk', 'ftp');
