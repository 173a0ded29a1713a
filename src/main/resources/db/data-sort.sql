-- Sorter 1 (machine-config.sorters[0], slotList 1-20): chutes C01-C20; 16-20 are exception (trash) chutes
INSERT IGNORE INTO tt_config_slot_info (slotId, chuteCode, masterPrinterId, slavePrinterId, slotNeedUpload) VALUES
  (1, 'C01', 'P01', 'P02', 1), (2, 'C02', 'P01', 'P02', 1), (3, 'C03', 'P01', 'P02', 1), (4, 'C04', 'P01', 'P02', 1),
  (5, 'C05', 'P01', 'P02', 1), (6, 'C06', 'P01', 'P02', 1), (7, 'C07', 'P01', 'P02', 1), (8, 'C08', 'P01', 'P02', 1),
  (9, 'C09', 'P01', 'P02', 1), (10, 'C10', 'P01', 'P02', 1), (11, 'C11', 'P03', 'P04', 1), (12, 'C12', 'P03', 'P04', 1),
  (13, 'C13', 'P03', 'P04', 1), (14, 'C14', 'P03', 'P04', 1), (15, 'C15', 'P03', 'P04', 1), (16, 'C16', 'P03', 'P04', 1),
  (17, 'C17', 'P03', 'P04', 1), (18, 'C18', 'P03', 'P04', 1), (19, 'C19', 'P03', 'P04', 1), (20, 'C20', 'P03', 'P04', 1);

-- exception chutes per type (SlotManager: 1 no info, 3 no read, 4 multi barcode, 5 max circle, 6 lost, 7 over time, 8 IBB, 11 volume)
INSERT IGNORE INTO tt_config_trash_slots (slotId, typeId, typeName, descContent) VALUES
  (20, 1, 'NoInfo', 'no sorting info from the server'),
  (19, 3, 'NoRead', 'barcode not read'),
  (18, 4, 'MultiBarcode', 'more than one barcode'),
  (17, 5, 'MaxCircle', 'max turn number reached'),
  (18, 6, 'LostPacket', 'lost packet'),
  (17, 7, 'OverTime', 'scan info timed out'),
  (16, 8, 'IBB', 'IBB error'),
  (16, 11, 'ErrorVolume', 'volume not measured');

INSERT IGNORE INTO tt_config_work_user (workStatus, workUser, workPassword, workName) VALUES
  (1, 'simba', 'simba', 'Simba');

-- runtime settings read by SyncBasicConfigTask (001); runStatus and shiftCode are updated in place
INSERT IGNORE INTO tt_config_basic (basicKey, basicValue, basicDesc) VALUES
  ('maxTurnNumber', '3', 'turns before a parcel goes to the max-circle chute'),
  ('maxPackageWeight', '1000', 'heavier parcels in an exception chute are over weight'),
  ('send_message_print_switch', 'false', 'log frames sent to the PLC'),
  ('send_json_message_print_switch', 'false', 'log JSON sent to the clients'),
  ('test_mode', 'false', 'ping and capacity query of the upstream service'),
  ('test_sorting_mode', 'false', 'random chutes instead of the upstream service'),
  ('slot_random_param', '1-15', 'chutes of the random sorting mode'),
  ('renew_trash_slot_switch', 'false', 'reload exception chutes every 3 s'),
  ('renew_upload_slot_switch', 'false', 'reload the upload flags of the chutes every 3 s'),
  ('shiftCode', 'Init', 'current shift'),
  ('checkVolume', 'false', 'parcels without volume go to the volume chute'),
  ('shopee_barcode_rules', '^(SPXVN|VN|MY)[0-9A-Z]{9,18}$', 'barcode rule sent to the platform clients'),
  ('runStatus', 'init', 'status of sorter 1');

-- retention of the record tables
INSERT IGNORE INTO tt_config_data_save (tableName, tableTimeName, tableSaveTime, tableSaveType) VALUES
  ('tt_record_scanned_info', 'scannedTime', 30, 'd'),
  ('tt_record_packet_on_info', 'recordTime', 30, 'd'),
  ('tt_record_packet_off_info', 'packetOffTime', 30, 'd'),
  ('tt_record_packet_off_info_history', 'packetOffTime', 90, 'd'),
  ('tt_record_mis_obr', 'scannedTime', 30, 'd'),
  ('tt_record_slot_pack_info', 'recordTime', 90, 'd'),
  ('tt_record_slot_pack_operation', 'recordTime', 90, 'd'),
  ('tt_record_efficiency_info_chute', 'recordTime', 90, 'd');
