-- Progress database (assets/common_1_2.jar): one row per category, made by DbAdapter.UpdateAchiv.
DROP TABLE IF EXISTS Achiv;
CREATE TABLE Achiv (_id INTEGER PRIMARY KEY, category TEXT, currentgame_id INTEGER);
PRAGMA user_version = 1;
