-- PostgreSQL schema of the tables, views and function that the code reads and writes.
-- Safe to load again: nothing that exists is dropped.

create table if not exists tTREE (
    IDTREE serial primary key,
    NAME varchar(255),
    KEY varchar(255),
    DESCRIPTION varchar(2000),
    CREATIONDATE timestamp,
    CREATIONUSER varchar(50),
    CHANGEDATE timestamp,
    CHANGEUSER varchar(50)
);
create or replace view vTREE as select * from tTREE;

create table if not exists tNODE (
    IDNODE bigint primary key,
    IDTREE bigint,
    IDPARENT bigint,
    NAME varchar(255),
    KEY varchar(255),
    VAL varchar(2000),
    TAG varchar(255),
    CLASSNAME varchar(255),
    POS integer,
    TYPE integer,
    PATH varchar(2000),
    DESCRIPTION varchar(2000),
    CREATIONDATE timestamp,
    CREATIONUSER varchar(50),
    CHANGEDATE timestamp,
    CHANGEUSER varchar(50)
);
create or replace view vNODE as select * from tNODE;

create sequence if not exists sNODE;
create or replace function nextnodeid() returns bigint as 'select nextval(''sNODE'')' language sql;

create table if not exists tATTRIBUTE (
    IDATTRIBUTE serial primary key,
    GROUPKEY varchar(255),
    ATTRIBUTEDISPLAY varchar(255),
    ATTRIBUTEKEY varchar(255),
    ATTRIBUTEVALUE varchar(2000),
    ATTRIBUTEPOSITION integer
);

create table if not exists tERROR (
    IDERROR serial primary key,
    CREATIONDATE timestamp,
    PRIORITY integer,
    DESCRIPTION varchar(1000),
    SOURCE varchar(50),
    CLASSNAME varchar(50),
    CREATIONUSER varchar(50)
);

create table if not exists tUSER (
    USERID varchar(50) primary key,
    PW varchar(50),
    NAME varchar(255),
    FIRSTNAME varchar(255)
);
create or replace view vUSER as select USERID, PW, NAME, FIRSTNAME from tUSER;

create table if not exists tAUTHORIZE (
    USERID varchar(50),
    APPKEY varchar(50),
    KEY varchar(50)
);
create or replace view vAUTHORIZE as select USERID, APPKEY, KEY from tAUTHORIZE;
