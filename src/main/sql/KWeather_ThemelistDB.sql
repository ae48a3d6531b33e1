-- Bundled theme-spot list (assets/KWeather_ThemelistDB.db, read by db/ThemeDBHelper): category (type2),
-- then province (widename), then spot (areaname). One spot per INSERT line; the weather server stand-in
-- reads these lines too (City_ID is the spot's region id, latitude/longitude its place). The theme-list
-- request may replace these rows (ThemeDBHelper.insertThemeList). ThemeDBHelper copies the bundled file
-- again whenever the stored one is under 50000 bytes, which would undo that, so its pages are 64 KiB.
PRAGMA page_size = 65536;
PRAGMA user_version = 7;
CREATE TABLE KWeather_Themelist_UTF8 (code TEXT, type1 TEXT, type2 TEXT, areaname TEXT, widename TEXT, City_ID TEXT, latitude REAL, longitude REAL);
INSERT INTO KWeather_Themelist_UTF8 VALUES ('01', '산', '국립공원', '설악산', '강원도', 'cityId:229101', 38.1192, 128.4656);
INSERT INTO KWeather_Themelist_UTF8 VALUES ('02', '산', '국립공원', '북한산', '서울특별시', '10140', 37.6588, 126.9779);
INSERT INTO KWeather_Themelist_UTF8 VALUES ('03', '산', '국립공원', '지리산', '경상남도', 'cityId:229103', 35.3369, 127.7306);
INSERT INTO KWeather_Themelist_UTF8 VALUES ('04', '산', '국립공원', '한라산', '제주특별자치도', 'cityId:229104', 33.3617, 126.5292);
INSERT INTO KWeather_Themelist_UTF8 VALUES ('05', '바다', '해수욕장', '해운대해수욕장', '부산광역시', 'cityId:229105', 35.1587, 129.1604);
INSERT INTO KWeather_Themelist_UTF8 VALUES ('06', '바다', '해수욕장', '경포해수욕장', '강원도', 'cityId:229106', 37.8055, 128.9081);
INSERT INTO KWeather_Themelist_UTF8 VALUES ('07', '바다', '해수욕장', '대천해수욕장', '충청남도', 'cityId:229107', 36.3057, 126.5133);
INSERT INTO KWeather_Themelist_UTF8 VALUES ('08', '바다', '해수욕장', '협재해수욕장', '제주특별자치도', 'cityId:229108', 33.3940, 126.2397);
INSERT INTO KWeather_Themelist_UTF8 VALUES ('09', '관광', '관광지', '불국사', '경상북도', 'cityId:229109', 35.7901, 129.3320);
INSERT INTO KWeather_Themelist_UTF8 VALUES ('10', '관광', '관광지', '남이섬', '강원도', 'cityId:229110', 37.7914, 127.5257);
INSERT INTO KWeather_Themelist_UTF8 VALUES ('11', '관광', '관광지', '에버랜드', '경기도', 'cityId:229111', 37.2939, 127.2025);
