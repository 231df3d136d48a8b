-- R.raw.dict: the dictionary the two DictDatabase classes copy to dict.db and query
-- (net.valvizo.app.db.DictDatabase and net.valvizo.database.DictDatabase).
-- Built by: sqlite3 target/generated-res/raw/dict.db ".read src/main/rawdb/dict.sql"
--
-- area:    province list for the SMS package query. code is the two-digit province code kept
--          in the trafficCarrierArea preference (default "11", Beijing).
-- carrier: operator brands (the "运营商品牌" list). code is MCC+MNC (trafficCarrierCode,
--          default "46000") and ctp_code the brand's query code within it (trafficCarrierCtp,
--          default "000"). With the area code they are sent to the server's getCarrierInfo,
--          which answers with the SMS number and text that query the traffic used.
--          ctp_code stays TEXT so its leading zeros survive.
-- city:    province/city tree. Provinces have pid -1, cities the _id of their province.

CREATE TABLE area (_id INTEGER PRIMARY KEY, name TEXT, code TEXT);
INSERT INTO area (_id, name, code) VALUES (1, '北京', '11');
INSERT INTO area (_id, name, code) VALUES (2, '上海', '31');
INSERT INTO area (_id, name, code) VALUES (3, '江苏', '32');
INSERT INTO area (_id, name, code) VALUES (4, '浙江', '33');
INSERT INTO area (_id, name, code) VALUES (5, '广东', '44');
INSERT INTO area (_id, name, code) VALUES (6, '四川', '51');

CREATE TABLE carrier (_id INTEGER PRIMARY KEY, name TEXT, code TEXT, ctp_code TEXT);
INSERT INTO carrier (_id, name, code, ctp_code) VALUES (1, '中国移动全球通', '46000', '000');
INSERT INTO carrier (_id, name, code, ctp_code) VALUES (2, '中国移动动感地带', '46000', '001');
INSERT INTO carrier (_id, name, code, ctp_code) VALUES (3, '中国移动神州行', '46000', '002');
INSERT INTO carrier (_id, name, code, ctp_code) VALUES (4, '中国联通', '46001', '000');
INSERT INTO carrier (_id, name, code, ctp_code) VALUES (5, '中国电信', '46003', '000');

CREATE TABLE city (_id INTEGER PRIMARY KEY, name TEXT, pid INTEGER);
INSERT INTO city (_id, name, pid) VALUES (110000, '北京', -1);
INSERT INTO city (_id, name, pid) VALUES (110101, '东城区', 110000);
INSERT INTO city (_id, name, pid) VALUES (110105, '朝阳区', 110000);
INSERT INTO city (_id, name, pid) VALUES (110108, '海淀区', 110000);
INSERT INTO city (_id, name, pid) VALUES (310000, '上海', -1);
INSERT INTO city (_id, name, pid) VALUES (310101, '黄浦区', 310000);
INSERT INTO city (_id, name, pid) VALUES (310115, '浦东新区', 310000);
INSERT INTO city (_id, name, pid) VALUES (440000, '广东', -1);
INSERT INTO city (_id, name, pid) VALUES (440100, '广州', 440000);
INSERT INTO city (_id, name, pid) VALUES (440300, '深圳', 440000);
INSERT INTO city (_id, name, pid) VALUES (440600, '佛山', 440000);
