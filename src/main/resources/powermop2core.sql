-- XML配置管理：code 对应的 XML 定义（content 为 XML 字节）
create table cache_yyjs_xmldefinition (code varchar(100) primary key, content varbinary(1000000));

-- HIS 类路径到 java 类路径的映射（useType 1）
create table power_dict_nettojava (net_classpath varchar(200), java_classpath varchar(200), java_hismethods varchar(100));

-- 编码映射：cm_id 编码类型，cd_value 平台值，cd_youvalue HIS 值
create table sys_code_detail (cm_id varchar(50), cd_value varchar(50), cd_youvalue varchar(50));

-- 调用流程日志
create table call_flow_log (session_id bigint, log_time timestamp, log_text longvarchar, error_text longvarchar);
