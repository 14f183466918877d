-- Seed of the stand-in database, loaded after powermop2core.sql by StandInDatabase.
-- Statements are separated by blank lines.

-- The stand-in's registry: alias services and HIS methods (CompAlias.MethodName) resolve here.
create table pnb_alias (alias_name varchar(200) primary key, command_text varchar(4000))

create table demo_bill (bill_no varchar(20) primary key, card_no varchar(20), patient_name varchar(50), dept_name varchar(50), sex varchar(2), amount decimal(10,2), bill_time timestamp, paid int)

insert into demo_bill values ('B001', '6222001', '张三', '内科', 'M', 35.50, '2026-12-01 09:30:00', 0)

insert into demo_bill values ('B002', '6222001', '张三', '检验科', 'M', 120.00, '2026-12-01 10:05:00', 0)

insert into demo_bill values ('B003', '6222001', '张三', '药房', 'M', 64.20, '2026-12-02 08:00:00', 1)

insert into demo_bill values ('B004', '6222002', '李四', '外科', 'F', 210.00, '2026-12-03 14:20:00', 0)

insert into demo_bill values ('B005', '6222003', '王五', '内科', 'M', 80.00, '2026-12-04 11:00:00', 0)

insert into demo_bill values ('B006', '6222003', '王五', '内科', 'M', 15.00, '2026-12-04 11:10:00', 0)

-- The bills of a card, with code 0 (found) or 2 (none), a message and the count.
create procedure get_bills(in p_card varchar(20), out p_code int, out p_msg varchar(100), out p_count int)
reads sql data dynamic result sets 1
begin atomic
	declare n int;
	declare result cursor with return for select bill_no as billno, patient_name as patientname, dept_name as deptname, sex, amount, bill_time as billtime from demo_bill where card_no = p_card order by bill_no;
	set n = (select count(*) from demo_bill where card_no = p_card);
	set p_count = n;
	if n > 0 then
		set p_code = 0;
		set p_msg = '找到' || n || '张账单';
	else
		set p_code = 2;
		set p_msg = '无账单';
	end if;
	open result;
end

-- Pays an open bill: code 0 (paid, balance = change), 1 (amount short, balance = still due),
-- 2 (no open bill); an amount not above 0 fails.
create procedure pay_bill(in p_bill varchar(20), in p_amount decimal(10,2), out p_code int, out p_balance decimal(10,2))
modifies sql data
begin atomic
	declare due decimal(10,2);
	if p_amount <= 0 then
		signal sqlstate '45000' set message_text = '金额必须大于0';
	end if;
	set due = (select amount from demo_bill where bill_no = p_bill and paid = 0);
	if due is null then
		set p_code = 2;
		set p_balance = 0;
	elseif p_amount < due then
		set p_code = 1;
		set p_balance = due - p_amount;
	else
		update demo_bill set paid = 1 where bill_no = p_bill;
		set p_code = 0;
		set p_balance = p_amount - due;
	end if;
end

-- One bill as a row, no out parameter.
create procedure bill_detail(in p_bill varchar(20))
reads sql data dynamic result sets 1
begin atomic
	declare result cursor with return for select bill_no, patient_name, amount from demo_bill where bill_no = p_bill;
	open result;
end

-- Returns its inputs as one row.
create procedure echo_types(in p_str varchar(50), in p_int int, in p_long bigint, in p_float real, in p_dec decimal(10,2), in p_double double, in p_bool boolean, in p_date date, in p_time time, in p_ts timestamp)
reads sql data dynamic result sets 1
begin atomic
	declare result cursor with return for select p_str as strvalue, p_int as intvalue, p_long as longvalue, p_float as floatvalue, p_dec as decimalvalue, p_double as doublevalue, p_bool as boolvalue, p_date as datevalue, p_time as timevalue, p_ts as timestampvalue from (values(0));
	open result;
end

insert into pnb_alias values ('sp_get_bills', 'get_bills')

insert into pnb_alias values ('sp_pay_bill', 'pay_bill')

insert into pnb_alias values ('sp_echo_types', 'echo_types')

insert into pnb_alias values ('sql_bills', 'select bill_no, patient_name, dept_name, sex, amount, bill_time from demo_bill where card_no = ? order by bill_no')

insert into pnb_alias values ('sql_set_paid', 'update demo_bill set paid = ? where bill_no = ?')

insert into pnb_alias values ('sql_echo_types', 'select cast(? as varchar(50)) as strvalue, cast(? as int) as intvalue, cast(? as bigint) as longvalue, cast(? as real) as floatvalue, cast(? as decimal(10,2)) as decimalvalue, cast(? as double) as doublevalue, cast(? as boolean) as boolvalue, cast(? as date) as datevalue, cast(? as time) as timevalue, cast(? as timestamp) as timestampvalue from (values(0))')

insert into pnb_alias values ('comm_getClassMapingList', 'select net_classpath as netclassname, java_classpath as javaclassname from power_dict_nettojava')

-- HIS methods
insert into pnb_alias values ('HisBill.GetBills', 'select bill_no, patient_name, dept_name, sex, amount from demo_bill where card_no = ? and paid = ? order by bill_no')

insert into pnb_alias values ('HisBill.GetDepts', 'select distinct dept_name from demo_bill order by dept_name')

insert into pnb_alias values ('HisBill.Ping', '')

-- HIS class paths to java class paths (useType 1), by HIS method
insert into power_dict_nettojava values ('His.BillQuery', 'com.weltevex.powermop2.demo.billquery', 'GetBills')

-- Code mappings: platform value cd_value, HIS value cd_youvalue
insert into sys_code_detail values ('sex', '1', 'M')

insert into sys_code_detail values ('sex', '2', 'F')

insert into sys_code_detail values ('level', '1', '101')

insert into sys_code_detail values ('level', '2', '102')
