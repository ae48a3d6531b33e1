-- Theme spots for the theme weather map (assets/maplist.db, read by db/ThemeMapDBHelper), taken from
-- KWeather_ThemelistDB.db, which the build makes first in the same folder. zoomLevel 8: shown at the start.
PRAGMA user_version = 7;
CREATE TABLE Map_Themelist (code TEXT, areaname TEXT, City_ID TEXT, zoomLevel INTEGER);
CREATE TABLE KWeather_Themelist_UTF8 (code TEXT, type1 TEXT, type2 TEXT, areaname TEXT, widename TEXT, City_ID TEXT);
ATTACH DATABASE 'KWeather_ThemelistDB.db' AS theme;
INSERT INTO Map_Themelist SELECT code, areaname, City_ID, 8 FROM theme.KWeather_Themelist_UTF8;
DETACH DATABASE theme;
