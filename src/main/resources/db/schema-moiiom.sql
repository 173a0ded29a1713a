CREATE TABLE IF NOT EXISTS tt_config_basic (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  basicKey VARCHAR(64) NOT NULL, basicValue VARCHAR(1024) NULL, basicDesc VARCHAR(255) NULL,
  UNIQUE KEY uk_basic_key (basicKey));

CREATE TABLE IF NOT EXISTS tt_config_basic_version (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  fileName VARCHAR(128) NOT NULL, fileVersion VARCHAR(32), fileUrl VARCHAR(512), protocolType VARCHAR(16),
  UNIQUE KEY uk_file (fileName));

CREATE TABLE IF NOT EXISTS tt_config_data_save (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  tableName VARCHAR(64) NOT NULL, tableTimeName VARCHAR(64) NOT NULL,
  tableSaveTime INT NOT NULL DEFAULT 1, tableSaveType VARCHAR(8) NULL DEFAULT 'd',
  recordDate DATETIME NULL, UNIQUE KEY uk_table (tableName));

CREATE TABLE IF NOT EXISTS wms_config_eton_mes_station (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  mes_station_code VARCHAR(64), station_name VARCHAR(128), station_code VARCHAR(64),
  station_current_hanger VARCHAR(64), station_current_number INT,
  station_current_hanger_list VARCHAR(1024), station_upload_flag INT, station_type INT,
  station_content VARCHAR(1024), KEY k_mes_station_code (mes_station_code));

CREATE TABLE IF NOT EXISTS tt_config_slot_info (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  slotId INT NOT NULL, chuteCode VARCHAR(64) NOT NULL,
  masterPrinterId VARCHAR(64), slavePrinterId VARCHAR(64),
  slotBoxCode VARCHAR(128), slotNeedUpload INT NOT NULL DEFAULT 0,
  UNIQUE KEY uk_slot (slotId), UNIQUE KEY uk_chute (chuteCode));

CREATE TABLE IF NOT EXISTS tt_config_trash_slots (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  slotId INT NOT NULL, typeId INT NOT NULL, typeName VARCHAR(64), descContent VARCHAR(255),
  KEY k_type (typeId), UNIQUE KEY uk_slot_type (slotId, typeId));

CREATE TABLE IF NOT EXISTS tt_config_work_user (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  workStatus INT NOT NULL DEFAULT 1, workUser VARCHAR(64) NOT NULL,
  workPassword VARCHAR(128) NOT NULL, workName VARCHAR(64),
  UNIQUE KEY k_user (workUser));

CREATE TABLE IF NOT EXISTS tt_record_efficiency_info_total (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  recordTime DATETIME NOT NULL, sortingTotal INT NOT NULL DEFAULT 0,
  sortingSuccess INT NOT NULL DEFAULT 0, sortingFailed INT NOT NULL DEFAULT 0,
  misSortTotal INT NULL DEFAULT 0, sorterCode VARCHAR(32) NOT NULL, sortingType INT NULL DEFAULT 0,
  UNIQUE KEY uk_day (recordTime, sorterCode));

CREATE TABLE IF NOT EXISTS tt_record_efficiency_info_hour (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  recordTime DATETIME NOT NULL, sorterCode VARCHAR(32) NOT NULL,
  sortingTotal INT NOT NULL DEFAULT 0, sortingSuccess INT NOT NULL DEFAULT 0,
  sortingFailed INT NOT NULL DEFAULT 0, sortingHour INT NOT NULL,
  UNIQUE KEY uk_hour (recordTime, sorterCode, sortingHour));

CREATE TABLE IF NOT EXISTS tt_record_efficiency_info_hour_plat (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  recordTime DATETIME NOT NULL, sorterCode VARCHAR(32) NOT NULL,
  sortingTotal INT NOT NULL DEFAULT 0, sortingSuccess INT NOT NULL DEFAULT 0,
  sortingFailed INT NOT NULL DEFAULT 0, sortingHour INT NOT NULL, platId INT NOT NULL,
  UNIQUE KEY uk_hour_plat (recordTime, sorterCode, sortingHour, platId));

CREATE TABLE IF NOT EXISTS tt_record_efficiency_info_chute (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  recordTime DATETIME(3), sorterCode VARCHAR(32) NOT NULL, sortingFailed INT NOT NULL DEFAULT 0,
  slot INT NOT NULL, chuteCode VARCHAR(64), boxCode VARCHAR(128) NOT NULL, ackBoxCode VARCHAR(128),
  UNIQUE KEY uk_chute_box (sorterCode, slot, boxCode), KEY k_box (boxCode));

CREATE TABLE IF NOT EXISTS tt_record_mis_obr (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  barcode VARCHAR(64), barcodeList VARCHAR(512), carId VARCHAR(16), platBindCarId VARCHAR(16),
  platId VARCHAR(16), clientPlatID VARCHAR(64), sorterId VARCHAR(32), plcId VARCHAR(64),
  serverSlots VARCHAR(512), obrNo INT, errorCodeSVR INT, errorCodePLC INT,
  scannedTime DATETIME(3), packetOnTime DATETIME(3), sorterLayer INT, workUser VARCHAR(64),
  ackBoxCode VARCHAR(128), ackServerSlots VARCHAR(512), KEY k_scanned (scannedTime));

-- tt_record_packet_off_info and tt_record_packet_off_info_history have identical columns
CREATE TABLE IF NOT EXISTS tt_record_packet_off_info (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  barcode VARCHAR(64), barcodeList VARCHAR(512), carId VARCHAR(16), platId VARCHAR(16),
  clientPlatID VARCHAR(64), packageWeight VARCHAR(16), packageLength VARCHAR(16),
  packageWidth VARCHAR(16), packageHeight VARCHAR(16), packageVolume VARCHAR(16),
  sorterId VARCHAR(32), plcId VARCHAR(64), serverSlots VARCHAR(512), droppedSlot INT,
  sortingId VARCHAR(64), boxCode VARCHAR(128), turnNumber INT, obrNo INT,
  errorCodeSVR INT, errorCodePLC INT, scannedTime DATETIME(3), packetOnTime DATETIME(3),
  packetOffTime DATETIME(3), uploadFlag INT, uploadNum INT, sorterLayer INT,
  workUser VARCHAR(64), ackBoxCode VARCHAR(128), ackServerSlots VARCHAR(512), picNameUuid VARCHAR(64),
  KEY k_box (boxCode), KEY k_off_time (packetOffTime));
CREATE TABLE IF NOT EXISTS tt_record_packet_off_info_history LIKE tt_record_packet_off_info;

CREATE TABLE IF NOT EXISTS tt_record_packet_on_info (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  barcode VARCHAR(64), platId VARCHAR(16), clientPlatID VARCHAR(64), carId VARCHAR(16),
  plcId VARCHAR(64), sorterId VARCHAR(32), platMode VARCHAR(8), scannedMode VARCHAR(16),
  scannedPlatType VARCHAR(16), workerNo VARCHAR(64), packetOnTime DATETIME(3), sorterLayer INT,
  recordTime DATETIME(3), packageWeight VARCHAR(16), KEY k_record_time (recordTime));

CREATE TABLE IF NOT EXISTS tt_record_scanned_info (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  barcode VARCHAR(255), platId VARCHAR(16), clientPlatID VARCHAR(64), sorterId VARCHAR(32),
  platMode VARCHAR(8), workerNo VARCHAR(64), scannedMode VARCHAR(16), scannedPlatType VARCHAR(16),
  scannedTime DATETIME(3), chuteCodeList VARCHAR(512), serverRequestTakesTime BIGINT NOT NULL DEFAULT 0,
  KEY k_scanned (scannedTime));

CREATE TABLE IF NOT EXISTS tt_record_slot_pack_info (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  slotId INT NOT NULL DEFAULT 0, chuteCode VARCHAR(64), boxCode VARCHAR(128), boxType VARCHAR(32),
  createTime DATETIME(3), mailCount INT NOT NULL DEFAULT 0, recordTime DATETIME(3),
  uploadFlag INT NOT NULL DEFAULT 0, uploadNum INT NOT NULL DEFAULT 0, shiftCode VARCHAR(64),
  printURL VARCHAR(512), printFlag INT NOT NULL DEFAULT 0, printNum INT NOT NULL DEFAULT 0,
  paketFlag INT NOT NULL DEFAULT 0, ackMessage VARCHAR(400), ackBoxCode VARCHAR(128),
  printZPL MEDIUMTEXT, printJson MEDIUMTEXT, KEY k_box (boxCode), KEY k_record_time (recordTime));

CREATE TABLE IF NOT EXISTS tt_record_slot_pack_operation (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  slotId INT, chuteCode VARCHAR(64), boxType VARCHAR(32), beginTime DATETIME(3), endTime DATETIME(3),
  duration INT NOT NULL DEFAULT 0, packetType VARCHAR(16), createTime DATETIME(3), recordTime DATETIME(3),
  KEY k_record_time (recordTime));
