-- R.raw.preload7: the database PreloadDbHelper copies to databases/preload7.db on first use.
-- Built by: sqlite3 target/generated-res/raw/preload7.db ".read src/main/rawdb/preload7.sql"
-- (run from the project root, like the command above, so the path below resolves).
--
-- The tables and seed rows live in the asset sql/preload7.sql, in the form
-- PreloadDbHelper.importSql runs: one statement per line ending in ';', no comments and no ';'
-- inside values. This file builds the shipped database from that same script.
--
-- Tables and columns follow droidparts' names for the preload/db/entity classes: the @Table name,
-- "_id INTEGER PRIMARY KEY" for Entity.id, then each @Column field under its own name, String as
-- TEXT and int/long as INTEGER. No column is NOT NULL, since the managers store entities whose
-- String fields are often null. The weibo table holds both WeiboEntity and MoneyEntity rows.
--
-- user_version 7 is this schema's version. PreloadDbHelper opens it as version 8, so on first
-- open SQLiteOpenHelper runs onUpgrade(7, 8), which adds weibo.brief; that column is therefore
-- not created here.
--
-- Seed rows: the news and video apps wait paused (app status 10, task status 2) until the
-- interest tags chosen in the guide switch them on; the book app (aid 14) and its task 15,
-- which the book screens name directly, run from the start. The news app's local channel (type 2,
-- 本地) is on its tabs from the start; its tab asks for the city. creatTime/createTime 0 makes the
-- first sync ask the server for everything.

.read src/main/assets/sql/preload7.sql
PRAGMA user_version = 7;
