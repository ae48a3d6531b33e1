-- Bundled city list (assets/KWeather_CitylistDB.db, read by db/CityDBHelper): the name suggestions of
-- the city search and the cities shown on the weather map. One city per INSERT line; the weather server
-- stand-in reads these lines too. cityCode is the region id the weather requests use; zoomLevel is the
-- first map zoom at which the city shows (5 = shown at the start).
PRAGMA user_version = 7;
CREATE TABLE KWeather_CitylistDB (cityCode TEXT PRIMARY KEY, cityName TEXT NOT NULL, cityName_eng TEXT NOT NULL, state TEXT, state_eng TEXT, latitude REAL, longitude REAL, timezone TEXT, zoomLevel INTEGER);
INSERT INTO KWeather_CitylistDB VALUES ('cityId:229001', '서울', 'Seoul', '서울특별시', 'Seoul', 37.5665, 126.978, 'GMT+9', 5);
INSERT INTO KWeather_CitylistDB VALUES ('cityId:229002', '부산', 'Busan', '부산광역시', 'Busan', 35.1796, 129.0756, 'GMT+9', 5);
INSERT INTO KWeather_CitylistDB VALUES ('cityId:223347', '대구', 'Daegu', '대구광역시', 'Daegu', 35.86457, 128.6196, 'GMT+9', 5);
INSERT INTO KWeather_CitylistDB VALUES ('cityId:223146', '인천', 'Incheon', '인천광역시', 'Incheon', 37.4563, 126.7052, 'GMT+9', 5);
INSERT INTO KWeather_CitylistDB VALUES ('cityId:229003', '광주', 'Gwangju', '광주광역시', 'Gwangju', 35.1595, 126.8526, 'GMT+9', 5);
INSERT INTO KWeather_CitylistDB VALUES ('cityId:229004', '대전', 'Daejeon', '대전광역시', 'Daejeon', 36.3504, 127.3845, 'GMT+9', 5);
INSERT INTO KWeather_CitylistDB VALUES ('cityId:229005', '울산', 'Ulsan', '울산광역시', 'Ulsan', 35.5384, 129.3114, 'GMT+9', 6);
INSERT INTO KWeather_CitylistDB VALUES ('cityId:229006', '세종', 'Sejong', '세종특별자치시', 'Sejong', 36.48, 127.289, 'GMT+9', 7);
INSERT INTO KWeather_CitylistDB VALUES ('cityId:229007', '수원', 'Suwon', '경기도', 'Gyeonggi-do', 37.2636, 127.0286, 'GMT+9', 6);
INSERT INTO KWeather_CitylistDB VALUES ('cityId:229008', '성남', 'Seongnam', '경기도', 'Gyeonggi-do', 37.42, 127.1267, 'GMT+9', 7);
INSERT INTO KWeather_CitylistDB VALUES ('cityId:229009', '고양', 'Goyang', '경기도', 'Gyeonggi-do', 37.6584, 126.832, 'GMT+9', 7);
INSERT INTO KWeather_CitylistDB VALUES ('cityId:229010', '용인', 'Yongin', '경기도', 'Gyeonggi-do', 37.2411, 127.1776, 'GMT+9', 7);
INSERT INTO KWeather_CitylistDB VALUES ('cityId:229011', '파주', 'Paju', '경기도', 'Gyeonggi-do', 37.76, 126.78, 'GMT+9', 8);
INSERT INTO KWeather_CitylistDB VALUES ('cityId:229012', '이천', 'Icheon', '경기도', 'Gyeonggi-do', 37.272, 127.435, 'GMT+9', 8);
INSERT INTO KWeather_CitylistDB VALUES ('cityId:229013', '춘천', 'Chuncheon', '강원도', 'Gangwon-do', 37.8813, 127.7298, 'GMT+9', 6);
INSERT INTO KWeather_CitylistDB VALUES ('cityId:223656', '원주', 'Wonju', '강원도', 'Gangwon-do', 37.3422, 127.9202, 'GMT+9', 6);
INSERT INTO KWeather_CitylistDB VALUES ('cityId:229014', '강릉', 'Gangneung', '강원도', 'Gangwon-do', 37.7519, 128.8761, 'GMT+9', 6);
INSERT INTO KWeather_CitylistDB VALUES ('cityId:229015', '속초', 'Sokcho', '강원도', 'Gangwon-do', 38.207, 128.5918, 'GMT+9', 7);
INSERT INTO KWeather_CitylistDB VALUES ('cityId:229016', '청주', 'Cheongju', '충청북도', 'Chungcheongbuk-do', 36.6424, 127.489, 'GMT+9', 6);
INSERT INTO KWeather_CitylistDB VALUES ('cityId:229017', '충주', 'Chungju', '충청북도', 'Chungcheongbuk-do', 36.991, 127.9259, 'GMT+9', 7);
INSERT INTO KWeather_CitylistDB VALUES ('cityId:229018', '천안', 'Cheonan', '충청남도', 'Chungcheongnam-do', 36.8151, 127.1139, 'GMT+9', 6);
INSERT INTO KWeather_CitylistDB VALUES ('cityId:224032', '서산', 'Seosan', '충청남도', 'Chungcheongnam-do', 36.7848, 126.4503, 'GMT+9', 7);
INSERT INTO KWeather_CitylistDB VALUES ('cityId:229019', '보령', 'Boryeong', '충청남도', 'Chungcheongnam-do', 36.3333, 126.6127, 'GMT+9', 8);
INSERT INTO KWeather_CitylistDB VALUES ('cityId:229020', '전주', 'Jeonju', '전라북도', 'Jeollabuk-do', 35.8242, 127.148, 'GMT+9', 6);
INSERT INTO KWeather_CitylistDB VALUES ('cityId:229021', '군산', 'Gunsan', '전라북도', 'Jeollabuk-do', 35.9677, 126.7366, 'GMT+9', 7);
INSERT INTO KWeather_CitylistDB VALUES ('cityId:229022', '목포', 'Mokpo', '전라남도', 'Jeollanam-do', 34.8118, 126.3922, 'GMT+9', 6);
INSERT INTO KWeather_CitylistDB VALUES ('cityId:229023', '여수', 'Yeosu', '전라남도', 'Jeollanam-do', 34.7604, 127.6622, 'GMT+9', 6);
INSERT INTO KWeather_CitylistDB VALUES ('cityId:229024', '순천', 'Suncheon', '전라남도', 'Jeollanam-do', 34.9507, 127.4872, 'GMT+9', 7);
INSERT INTO KWeather_CitylistDB VALUES ('cityId:223682', '포항', 'Pohang', '경상북도', 'Gyeongsangbuk-do', 36.019, 129.3435, 'GMT+9', 6);
INSERT INTO KWeather_CitylistDB VALUES ('cityId:229025', '경주', 'Gyeongju', '경상북도', 'Gyeongsangbuk-do', 35.8562, 129.2247, 'GMT+9', 7);
INSERT INTO KWeather_CitylistDB VALUES ('cityId:229026', '안동', 'Andong', '경상북도', 'Gyeongsangbuk-do', 36.5684, 128.7294, 'GMT+9', 6);
INSERT INTO KWeather_CitylistDB VALUES ('cityId:229027', '구미', 'Gumi', '경상북도', 'Gyeongsangbuk-do', 36.1195, 128.3446, 'GMT+9', 7);
INSERT INTO KWeather_CitylistDB VALUES ('cityId:229028', '울릉', 'Ulleung', '경상북도', 'Gyeongsangbuk-do', 37.4844, 130.9057, 'GMT+9', 7);
INSERT INTO KWeather_CitylistDB VALUES ('cityId:229029', '창원', 'Changwon', '경상남도', 'Gyeongsangnam-do', 35.228, 128.6811, 'GMT+9', 6);
INSERT INTO KWeather_CitylistDB VALUES ('cityId:229030', '진주', 'Jinju', '경상남도', 'Gyeongsangnam-do', 35.18, 128.1076, 'GMT+9', 7);
INSERT INTO KWeather_CitylistDB VALUES ('cityId:229031', '통영', 'Tongyeong', '경상남도', 'Gyeongsangnam-do', 34.8544, 128.4332, 'GMT+9', 7);
INSERT INTO KWeather_CitylistDB VALUES ('cityId:229032', '제주', 'Jeju', '제주특별자치도', 'Jeju-do', 33.4996, 126.5312, 'GMT+9', 5);
INSERT INTO KWeather_CitylistDB VALUES ('cityId:229033', '서귀포', 'Seogwipo', '제주특별자치도', 'Jeju-do', 33.2541, 126.56, 'GMT+9', 7);
-- the weather map's cities (CityDBHelper.getRegionCities)
CREATE VIEW Map_Citylist AS SELECT cityName, cityCode, cityName_eng, zoomLevel FROM KWeather_CitylistDB;
