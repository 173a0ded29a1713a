-- 004_wcs basic settings (SyncBasicConfigTask) and the secondary slots of the cache line (SecondarySlotInfoManger, 351-358)
INSERT IGNORE INTO tt_config_basic (basicKey, basicValue, basicDesc) VALUES
  ('readMessagePrint', 'false', 'print every PLC scan read (true/false)'),
  ('packetTrashSlot', '0', 'packet line trash slot'),
  ('packetSlotAliveDay', '7', 'days pushed packet info is kept'),
  ('cacheLineTrashSlot', '298', 'cache line trash slot'),
  ('cacheLineOutboundSlot', '377', 'cache line outbound slot'),
  ('cacheLineOutboundTrashSlot', '0', 'cache line outbound trash slot'),
  ('cacheLineSecondaryTrashSlot', '0', 'cache line secondary trash slot'),
  ('cacheLineMaxCount', '15', 'cache line wave max box count'),
  ('cacheLineMaxTime', '30', 'cache line wave max time (minutes)');

INSERT IGNORE INTO tt_config_secondary_slot (slotType, slotCode, slotId, chuteCode, slotStatus, slotDesc) VALUES
  (2, '351', 351, '351', 1, 'cache line secondary slot 1'),
  (2, '352', 352, '352', 1, 'cache line secondary slot 2'),
  (2, '353', 353, '353', 1, 'cache line secondary slot 3'),
  (2, '354', 354, '354', 1, 'cache line secondary slot 4'),
  (2, '355', 355, '355', 1, 'cache line secondary slot 5'),
  (2, '356', 356, '356', 1, 'cache line secondary slot 6'),
  (2, '357', 357, '357', 1, 'cache line secondary slot 7'),
  (2, '358', 358, '358', 1, 'cache line secondary slot 8');
