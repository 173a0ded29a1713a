CREATE TABLE IF NOT EXISTS tt_record_line_scan (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  barcode VARCHAR(128), plcBarcode VARCHAR(128), serialNumber INT, barcodePoint INT, lineType INT,
  slot INT, actualSlot INT, actualSerialNumber INT, slotCode VARCHAR(128), wmsCode VARCHAR(128), point VARCHAR(64),
  isWmsUpload VARCHAR(8), plcErrorCode VARCHAR(32),
  recordDate DATETIME(3) NOT NULL DEFAULT CURRENT_TIMESTAMP(3), inPlaceDate DATETIME(3),
  sendCostTime INT, sendTryTime INT, sendStartTime DATETIME(3), sendEndTime DATETIME(3),
  getCostTime INT, getTryTime INT, isPlan INT, getStartTime DATETIME(3), getEndTime DATETIME(3),
  KEY idx_barcode_type_date (barcode, lineType, recordDate),
  KEY idx_dedup (barcode, serialNumber, point, lineType, recordDate),
  KEY idx_record_date (recordDate)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tt_config_cache_zone_info (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  waveID VARCHAR(64), lineID VARCHAR(32) NOT NULL, lineStatus INT, lineFlag INT,
  barcodeCount INT, barcodeTargetCount INT, clearButton INT,
  lastUpdateTime DATETIME, lastEmptyTime DATETIME, recordDate DATETIME DEFAULT CURRENT_TIMESTAMP,
  UNIQUE KEY uk_line_id (lineID)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tt_config_packet_slot (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  slotCode VARCHAR(64) NOT NULL, slotId INT NOT NULL, chuteCode VARCHAR(64), slotDesc VARCHAR(255),
  recordDate DATETIME DEFAULT CURRENT_TIMESTAMP, UNIQUE KEY uk_slot_code (slotCode)
) DEFAULT CHARSET=utf8mb4;

-- loop-line exits (entity LoopLineSlotConfig): slotCode <destination>@@<scanner id> -> slotId
CREATE TABLE IF NOT EXISTS tt_config_loop_line_slot (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  slotCode VARCHAR(128) NOT NULL, slotId INT NOT NULL, chuteCode VARCHAR(64), slotDesc VARCHAR(255),
  recordDate DATETIME DEFAULT CURRENT_TIMESTAMP, UNIQUE KEY uk_slot_code (slotCode)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tt_config_secondary_slot (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  slotType INT, slotCode VARCHAR(64), slotId INT, chuteCode VARCHAR(64), slotStatus INT, slotDesc VARCHAR(255),
  recordDate DATETIME DEFAULT CURRENT_TIMESTAMP, UNIQUE KEY uk_slot_id (slotId)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tt_push_packet_info (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  packet_id VARCHAR(128), express_type VARCHAR(32), slot_id INT NOT NULL DEFAULT 0, slot_code VARCHAR(64),
  wms_no VARCHAR(16), is_upload VARCHAR(8), push_time DATETIME, uuid VARCHAR(64),
  recordDate DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
  KEY idx_packet_id (packet_id, id), KEY idx_record_date (recordDate)
) DEFAULT CHARSET=utf8mb4;

-- INFERRED name and columns (entity PacketScanInfo is missing)
CREATE TABLE IF NOT EXISTS tt_record_packet_scan (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  barcode VARCHAR(128), plcBarcode VARCHAR(128), weight VARCHAR(32), length INT, width INT, height INT,
  serialNumber INT, barcodePoint INT, slot INT, errorCode INT, readTime BIGINT,
  recordDate DATETIME(3) NOT NULL DEFAULT CURRENT_TIMESTAMP(3), KEY idx_barcode (barcode), KEY idx_record_date (recordDate)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tt_task_sort_info (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  TaskID VARCHAR(64), TaskType INT, TaskStatus INT, WaveID VARCHAR(64), OrderType VARCHAR(8), Priority VARCHAR(16),
  CompleteStatus VARCHAR(16), CurrentNo VARCHAR(16), BoxID VARCHAR(128), SlotID VARCHAR(64), SlotLayer VARCHAR(16),
  Uuid VARCHAR(64), recordDate DATETIME DEFAULT CURRENT_TIMESTAMP,
  KEY idx_box (BoxID), KEY idx_wave (WaveID)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tt_task_sort (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  TaskID VARCHAR(64), WaveID VARCHAR(64), OrderType VARCHAR(8), Priority VARCHAR(16), CompleteStatus VARCHAR(16),
  CurrentNo VARCHAR(16), BoxID VARCHAR(128), Uuid VARCHAR(64), TaskStatus BIGINT, recordDate DATETIME DEFAULT CURRENT_TIMESTAMP
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tt_task_shelves (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  TaskID VARCHAR(64), BoxID VARCHAR(128), SlotID VARCHAR(64), SlotLayer VARCHAR(16), Uuid VARCHAR(64),
  TaskStatus BIGINT, recordDate DATETIME DEFAULT CURRENT_TIMESTAMP
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tt_task_empty_info (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  TaskID VARCHAR(64), BoxID VARCHAR(128), BoxType VARCHAR(32), WaveID VARCHAR(64), OrderType VARCHAR(8),
  SlotID VARCHAR(64), SlotLayer VARCHAR(16), Uuid VARCHAR(64), TaskStatus BIGINT, recordDate DATETIME DEFAULT CURRENT_TIMESTAMP
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tt_task_box_info (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  TaskID VARCHAR(64), BoxID VARCHAR(128), BoxIDStatus BIGINT, Uuid VARCHAR(64), recordDate DATETIME DEFAULT CURRENT_TIMESTAMP
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tt_record_cache_secondary_slot (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  WaveID VARCHAR(64), slot INT, freeType VARCHAR(16), recordDate DATETIME DEFAULT CURRENT_TIMESTAMP
) DEFAULT CHARSET=utf8mb4;

-- entity HttpInterfaceCallLog; column names fixed by the mapper SQL (HttpInterfaceCallLogMapper)
CREATE TABLE IF NOT EXISTS http_interface_call_log (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  interface_name VARCHAR(128), request_params TEXT, response_result TEXT, call_status TINYINT,
  failure_reason VARCHAR(1024), response_time_ms BIGINT, used_cache TINYINT DEFAULT 0, http_status_code INT,
  http_response_content TEXT, thread_name VARCHAR(128), call_time DATETIME(3), create_time DATETIME(3), remark VARCHAR(512),
  KEY idx_if_time (interface_name, call_time), KEY idx_call_time (call_time), KEY idx_create_time (create_time)
) DEFAULT CHARSET=utf8mb4;
